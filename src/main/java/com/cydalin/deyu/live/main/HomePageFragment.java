/*
 * Builds a home screen that first asks the server whether the installed version is current, then
 * loads the site details that unlock some of its buttons. When the activity exists, apkUpdate
 * posts a version request, and apkCheck reads the reply type to go straight to getSiteInfo, offer
 * an optional update or force one through download. Site and room replies come back through the
 * handler field. The handler stores the contact, account-opening and room data that onClick and
 * the StudioActivity launch depend on. Each request is signed by getSign, which must run before
 * the key is cut from the shared static timestamp.
 */
package com.cydalin.deyu.live.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obradex.firstlive.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cydalin.deyu.live.advice.AdviceTrackActivity;
import com.cydalin.deyu.live.base.application.MyApplication;
import com.cydalin.deyu.live.bean.GetBanbenInfoRequest;
import com.cydalin.deyu.live.bean.GetBanbenInfoResponse;
import com.cydalin.deyu.live.bean.GetRoomInfoRequest;
import com.cydalin.deyu.live.bean.GetRoomInfoResponse;
import com.cydalin.deyu.live.bean.GetSiteInfoRequest;
import com.cydalin.deyu.live.bean.GetSiteInfoResponse;
import com.cydalin.deyu.live.common.asynhttp.service.APPResponseHandler;
import com.cydalin.deyu.live.common.asynhttp.service.APPRestClient;
import com.cydalin.deyu.live.common.util.ActivityCollector;
import com.cydalin.deyu.live.common.util.CacheFileUtil;
import com.cydalin.deyu.live.common.util.GsonUtil;
import com.cydalin.deyu.live.common.util.Md5Util;
import com.cydalin.deyu.live.common.util.SharedPreferenceUtil;
import com.cydalin.deyu.live.invest.InvestAdviserActivity;
import com.cydalin.deyu.live.loading.CatLoadingView;
import com.cydalin.deyu.live.login.LoginActivity;
import com.cydalin.deyu.live.login.VersonLoginActivity;
import com.cydalin.deyu.live.studio.StudioActivity;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.util.TextUtils;

import java.io.File;
import java.util.Arrays;

public class HomePageFragment extends Fragment implements View.OnClickListener{

	private RelativeLayout proposalLin, openLin, adviserLin, contactLin;
	private ImageView studioImage;
	private Activity context;
	private View rootView;
	/**
	 * The handler's message 2 fills the room fields, while radom holds the six-digit guest id made
	 * in getRoomInfo and is passed on to StudioActivity.
	 */
	private String liveTitle, liveCode, liveNum, radom, roomIp, roomPort;
	private SimpleDraweeView roomImage;
	/**
	 * These are set only by the handler's message 1 after getSiteInfo succeeds; while they are
	 * null or empty, the open-account and contact taps do nothing.
	 */
	private String kaihu_url, qq, site_tel;
	/**
	 * Static, and rewritten by every getSign call, so the key a request sends comes from its own
	 * sign's timestamp only while setKey follows setSign with no other getSign call between them.
	 */
	protected static String timestamp;
	protected static String sign = "";
	/**
	 * Loading overlay shown for a room request and dismissed in that request's onFinish.
	 */
	private CatLoadingView mView;
	/**
	 * Progress dialog created for each download; the shared file handler below updates and
	 * dismisses whatever this field holds.
	 */
	private ProgressDialog dialog;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		// The inflated view is kept across calls, so a recreated view reuses the same hierarchy.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_home_page, null);
		}
        // A reused view may still be attached to the previous container, and Android throws when a
        // child that has a parent is added again, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        
		return rootView;
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		proposalLin = (RelativeLayout) rootView.findViewById(R.id.home_page_advice_rel);
		openLin = (RelativeLayout) rootView.findViewById(R.id.home_page_open_account_rel);
		adviserLin = (RelativeLayout) rootView.findViewById(R.id.home_page_adviser_rel);
		contactLin = (RelativeLayout) rootView.findViewById(R.id.home_page_contact_rel);
		studioImage = (ImageView) rootView.findViewById(R.id.home_page_studio_image);
		roomImage = (SimpleDraweeView) rootView.findViewById(R.id.home_page_room_image);
		
		proposalLin.setOnClickListener(this);
		openLin.setOnClickListener(this);
		adviserLin.setOnClickListener(this);
		contactLin.setOnClickListener(this);
		studioImage.setOnClickListener(this);
		
		// Starts the startup chain: version check first, with site info loaded only on the paths
		// apkCheck and the failure handler allow.
		apkUpdate();
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		
		switch (v.getId()) {
		case R.id.home_page_studio_image:
			// The studio opens only after a fresh room reply arrives through the handler.
			getRoomInfo();
			break;
			
		case R.id.home_page_advice_rel:
			// Guests are sent to login instead; below Lollipop the older login screen is used with
			// a custom enter animation.
			if (MyApplication.getInstance().isLogin()) {
				intent.setClass(context, AdviceTrackActivity.class);
				context.startActivity(intent);
			} else {
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
					intent.setClass(context, LoginActivity.class);
					startActivity(intent);
					context.overridePendingTransition(R.anim.loging_enter_anim, 0);
				} else {
					intent.setClass(context, VersonLoginActivity.class);
					startActivity(intent);
				}
			}
			break;
			
		case R.id.home_page_open_account_rel:
			// kaihu_url arrives with site info, so taps before that reply are ignored.
			if (!TextUtils.isEmpty(kaihu_url)) {
				intent.setClass(context, OpenAccountActivity.class);
				intent.putExtra("url", kaihu_url);
				context.startActivity(intent);
			}
			break;
			
		case R.id.home_page_adviser_rel:
			if (MyApplication.getInstance().isLogin()) {
				intent.setClass(context, InvestAdviserActivity.class);
				context.startActivity(intent);
			} else {
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
					intent.setClass(context, LoginActivity.class);
					startActivity(intent);
					context.overridePendingTransition(R.anim.loging_enter_anim, 0);
				} else {
					intent.setClass(context, VersonLoginActivity.class);
					startActivity(intent);
				}
			}
			break;
			
		case R.id.home_page_contact_rel:
			// Both values come from site info, and nothing opens if either is missing.
			if (!TextUtils.isEmpty(qq) && !TextUtils.isEmpty(site_tel)) {
				intent.setClass(context, ContactActivity.class);
				intent.putExtra("qq", qq);
				intent.putExtra("site_tel", site_tel);
				context.startActivity(intent);
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Posts the site-info request as JSON in the single param field; a success goes to the handler
	 * as message 1, with the response in its bundle, where the values are stored.
	 */
	private void getSiteInfo() {
		
		RequestParams params = new RequestParams();
		
		GetSiteInfoRequest request = new GetSiteInfoRequest();
		request.setA("getSiteInfo");
		request.setC("info");
		request.setSign(getSign());
		// The key is the last five characters of the timestamp that getSign set just above; for
		// example, a seconds value ending in 12345 gives 12345.
		request.setKey(timestamp.substring(timestamp.length()-5, timestamp.length()));
		request.setDevice_number(MyApplication.getInstance().getUuid());
		
		params.add("param", GsonUtil.GsonString(request));
		
		APPRestClient.post(context, params, new APPResponseHandler<GetSiteInfoResponse>(GetSiteInfoResponse.class, context) {
			
			@Override
			public void onSuccess(GetSiteInfoResponse result) {
				Message msg = Message.obtain();
				msg.what = 1;
				Bundle bundle = new Bundle();
				bundle.putSerializable("GetSiteInfoResponse", result);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
			
			@Override
			public void onFinish() {
				
			}

			@Override
			public void onFailure(int errorCode, String errorMsg) {
				Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
				// A connection failure adds a notice that can only be dismissed.
				if(errorCode == CODE_CONNECT_FAIL){
					if (!context.isFinishing()) {
						new AlertDialog.Builder(context)
					    .setTitle("提示")
					    .setMessage("服务器连接失败！")
					    .setPositiveButton("确定",
					        new DialogInterface.OnClickListener() {
					            public void onClick(
					                DialogInterface dialog,
					                int which) {
					                dialog.dismiss();
					            }
					 
					        }).show();
					}
				}
				// Code 888 shows the server message in a dialog that cannot be cancelled, and
				// confirming clears login data and finishes every tracked activity.
				if (errorCode == 888) {
					if (!context.isFinishing()) {
						new AlertDialog.Builder(context)
					    .setTitle("提示")
					    .setMessage(errorMsg)
					    .setCancelable(false)
					    .setPositiveButton("确定",
					        new DialogInterface.OnClickListener() {
					            public void onClick(
					                DialogInterface dialog,
					                int which) {
					                dialog.dismiss();
					                MyApplication.getInstance().clearLoginData();
					        		ActivityCollector.finishAll();
					            }
					 
					        }).show();
					}
				}
			}
		});

	}
	
	/***
	 * 获取房间信息
	 */
	public void getRoomInfo() {
		//圆形进度框
		mView = new CatLoadingView();
		// The overlay stays up until onFinish, which closes it on both success and failure.
		mView.show(getFragmentManager(), "");
		
		RequestParams params = new RequestParams();
		
		GetRoomInfoRequest request = new GetRoomInfoRequest();
		request.setA("getRoomInfo");
		request.setC("room");
		request.setSign(getSign());
		request.setKey(timestamp.substring(timestamp.length() - 5, timestamp.length()));
		
		// Logged-in users send their own id with type 1, and guests send type 0 with a random id.
		if(MyApplication.getInstance().isLogin()) {
			request.setUserid(MyApplication.getInstance().getLoginInfo().getUser_id());
			request.setType("1");
		} else {
			request.setType("0");
			// Math.random() is in [0,1), so (r*9+1)*100000 lies in [100000, 1000000) and the int
			// cast gives a six-digit number; for example, r = 0.5 gives 550000.
			radom = String.valueOf((int)((Math.random()*9 + 1) * 100000));
			
			request.setUserid(radom);
		}
		request.setDevice_number(MyApplication.getInstance().getUuid());
		
		params.add("param", GsonUtil.GsonString(request));
		
		APPRestClient.post(context, params, new APPResponseHandler<GetRoomInfoResponse>(GetRoomInfoResponse.class, context) {

			@Override
			public void onSuccess(GetRoomInfoResponse result) {
				Message msg = Message.obtain();
				msg.what = 2;
				Bundle bundle = new Bundle();
				bundle.putSerializable("GetRoomInfoResponse", result);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}

			@Override
			public void onFailure(int errorCode, String errorMsg) {
				Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
				if (errorCode == CODE_CONNECT_FAIL) {
					if (!context.isFinishing()) {
						new AlertDialog.Builder(context)
					    .setTitle("提示")
					    .setMessage("服务器连接失败！")
					    .setPositiveButton("确定",
					        new DialogInterface.OnClickListener() {
					 
					            public void onClick(
					                DialogInterface dialog,
					                int which) {
					                dialog.dismiss();
					            }
					 
					        }).show();
					}
				}
			}

			@Override
			public void onFinish() {
				// Dismisses whichever overlay the field holds now, which is the one from the most
				// recent getRoomInfo call.
				if(mView != null) {
					mView.dismiss();
				}
			}
		});
	}
	
	/**
	 * Stores the current Unix time in seconds as a string in timestamp, then stores and returns
	 * the MD5 of that string with a fixed suffix appended; both statics are overwritten on each
	 * call.
	 */
	public static String getSign() {
		timestamp = String.valueOf(System.currentTimeMillis()/1000);
		sign = Md5Util.MD5(timestamp + "YOUR_SIGN_SALT");
		return sign;
	}
	
	@SuppressWarnings("deprecation")
	private void download(String url) {
			
		dialog = new ProgressDialog(context);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setTitle("提示");
		dialog.setMessage("新版本下载");
		dialog.setIcon(android.R.drawable.ic_dialog_alert);
		
		// Back presses and outside taps cannot close it, so the cancel button or a failed download
		// are the only ways out.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		
		// onProgress sets the max and progress in kilobytes, to match this format.
		dialog.setProgressNumberFormat("%1d kb/%2d kb");
		
		// The dialog is left through this button or a failed download. Cancelling quits the app:
		// caches are deleted, login data is cleared and every activity is finished.
		dialog.setButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
				CacheFileUtil.deleteDirectory(CacheFileUtil.cameraPath);
				CacheFileUtil.deleteDirectory(CacheFileUtil.downPath);
				MobclickAgent.onKillProcess(context);//退出时调用
				MyApplication.getInstance().clearLoginData();
        		ActivityCollector.finishAll();
			}
		});

		dialog.show();
        
		
		// The file is written to the fixed APK path held by fileAsyncHttpResponseHandler, whose
		// callbacks then drive the dialog.
		APPRestClient.getAsyncHttpClient().get(context, url, fileAsyncHttpResponseHandler);
	}
	
	/**
	 * One handler instance serves every download and always targets the same file name under
	 * downPath.
	 */
	FileAsyncHttpResponseHandler fileAsyncHttpResponseHandler = new FileAsyncHttpResponseHandler(new File(CacheFileUtil.downPath +"FINA_DEYU_Android" + ".apk")) {
		
		
		@Override
		public void onSuccess(int statusCode, Header[] headers, File file) {
			// The APK is handed to the installer only when its package name and signatures match
			// the running app; otherwise the success is dropped.
			if (!context.isFinishing() && isSignedAsInstalledApp(file)) {
				openFile(file);
			}
		}
		
		@Override
		public void onProgress(long bytesWritten, long totalSize) {
			super.onProgress(bytesWritten, totalSize);
			if (!context.isFinishing()) {
				// Sizes are converted to kilobytes by integer division; for example, 5242880 of
				// 10485760 bytes shows 5120 kb/10240 kb.
				dialog.setMax((int)(totalSize / 1024));
				dialog.setProgress((int)(bytesWritten / 1024));
			}
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
			// The progress dialog closes and the version check asks again, so the update can be
			// retried or, where it is optional, ignored.
			if (!context.isFinishing()) {
				dialog.dismiss();
				Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
				apkUpdate();
			}
		}
	};
	
	/**
	 * Reads the archive's package info with signatures, and returns false when the file does not
	 * parse, has no signatures or names another package.
	 */
	private boolean isSignedAsInstalledApp(File file) {
		PackageManager pm = context.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !context.getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			// If the running package cannot be found, the archive is rejected.
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the signatures pairwise in order, so both arrays must match
			// in length and order.
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	/**
	 * 安装文件
	 */
	private void openFile(File file) {
		
		Intent intent = new Intent();
		// NEW_TASK lets the installer start in its own task, and ACTION_VIEW with the APK MIME
		// type routes the file to the package installer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		startActivity(intent);
	}
	
	/**
	 * Sends the installed version with type 2, and apkCheck uses the reply to decide whether site
	 * info is loaded or an update is offered.
	 */
	private void apkUpdate() {
		
		RequestParams params = new RequestParams();
		
		GetBanbenInfoRequest request = new GetBanbenInfoRequest();
		request.setA("getBanbenInfo");
		request.setC("info");
		request.setSign(getSign());
		request.setKey(timestamp.substring(timestamp.length() - 5, timestamp.length()));
		request.setType("2");
		request.setBanbenhao(MyApplication.getInstance().getApp_version());
		
		params.add("param", GsonUtil.GsonString(request));

		APPRestClient.post(context, params, new APPResponseHandler<GetBanbenInfoResponse>(GetBanbenInfoResponse.class, context) {

			@Override
			public void onFinish() {
			}

			@Override
			public void onSuccess(GetBanbenInfoResponse result) {
				apkCheck(result.getData());
			}

			@Override
			public void onFailure(int errorCode, String errorMsg) {
				
				// Error code 2 still goes on to site info, so the page fills in, while a
				// connection failure only shows a notice and leaves site info unloaded.
				if (errorCode == 2) {
					getSiteInfo();
				}
				if (errorCode == CODE_CONNECT_FAIL) {
					if (!context.isFinishing()) {
						new AlertDialog.Builder(context)
					    .setTitle("提示")
					    .setMessage("服务器连接失败！")
					    .setPositiveButton("确定",
					        new DialogInterface.OnClickListener() {
					 
					            public void onClick(
					                DialogInterface dialog,
					                int which) {
					                dialog.dismiss();
					            }
					 
					        }).show();
					}
				}
			}
		});
	}
	
	/**
	 * Type 1 goes straight to site info, type 2 offers an update that can be ignored, and type 3
	 * forces one; any other type does nothing, so site info is not requested.
	 */
	private void apkCheck(final GetBanbenInfoResponse.GetBanbenInfo resultData) {
		if ("1".equals(resultData.getType())) {
			getSiteInfo();
		} else if ("2".equals(resultData.getType())) {
			new AlertDialog.Builder(context)
		    .setTitle("提示")
		    .setMessage("发现新版本,是否需要更新?")
		    .setCancelable(false)
		    .setPositiveButton("确定",
		        new DialogInterface.OnClickListener() {
		 
		            public void onClick(
		                DialogInterface dialog,
		                int which) {
		            	// Starting a download skips getSiteInfo on this path.
		            	download(resultData.getNewdown());
		            }
		 
		        }).setNegativeButton("忽略",
		    	        new DialogInterface.OnClickListener() {
		    	 
		    	            public void onClick(
		    	                DialogInterface dialog,
		    	                int which) {
		    	            	getSiteInfo();
		    	                dialog.dismiss();
		    	            }
		    	 
		    	        }).show();
		} else if ("3".equals(resultData.getType())) {
			new AlertDialog.Builder(context)
		    .setTitle("提示")
		    .setMessage("当前版本过旧,需升级后使用!")
		    .setCancelable(false)
		    .setPositiveButton("确定",
		        new DialogInterface.OnClickListener() {
		 
		            public void onClick(
		                DialogInterface dialog,
		                int which) {
		            	// Downloading is the only way on from here, and the progress dialog's
		            	// cancel button then closes the app.
		            	download(resultData.getNewdown());
		            }
		 
		        }).show();
		}
	}
	
	/**
	 * Created with no looper argument, it runs on the looper of the thread that built the
	 * fragment; message 1 carries site info and message 2 carries room info.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				GetSiteInfoResponse siteEntity = (GetSiteInfoResponse) msg.getData().getSerializable("GetSiteInfoResponse");
				// Besides the fields onClick reads, the site data is also written to the
				// application object and to four shared-preference keys.
				if (siteEntity != null) {
					GetSiteInfoResponse.GetSiteInfo result = siteEntity.getData();
					
					roomImage.setImageURI(Uri.parse(result.getRoom_img()));
					qq = result.getSite_qq();
					site_tel = result.getSite_tel();
					kaihu_url = result.getKaihu_url();
					MyApplication.getInstance().setSite_logo(result.getApp_logo());
					MyApplication.getInstance().setSite_http(result.getSite_http());
					MyApplication.getInstance().setShare_tishi(result.getShare_tishi());
					MyApplication.getInstance().setSite_name(result.getSite_name());
					SharedPreferenceUtil.getInstance(context).setString(
							"app_women", result.getApp_women());
					SharedPreferenceUtil.getInstance(context).setString(
							"app_room_tishi", result.getApp_room_tishi());
					SharedPreferenceUtil.getInstance(context).setString(
							"app_xieyi", result.getApp_xieyi());
					SharedPreferenceUtil.getInstance(context).setString(
							"site_tel", result.getSite_tel());
				}
				break;
			case 2:
				GetRoomInfoResponse roomEntity = (GetRoomInfoResponse) msg.getData().getSerializable(
						"GetRoomInfoResponse");
				if (roomEntity != null) {
					GetRoomInfoResponse.GetRoomInfo result = roomEntity.getData();
					
					liveTitle = result.getName();
					liveCode = result.getLe_code();
					liveNum = result.getOnLiveNum();
					roomIp = result.getRoom_ip();
					roomPort = result.getRoom_port();
					
					// The room address is stored before the launch check, so it is kept even when
					// no studio opens.
					MyApplication.getInstance().setRoomIp(roomIp);
					MyApplication.getInstance().setRoomPort(roomPort);
					
					// The studio opens only when code, online count and title are all non-empty;
					// otherwise the tap ends with just the overlay closing.
					if (!TextUtils.isEmpty(liveCode) 
							&& !TextUtils.isEmpty(liveNum) && !TextUtils.isEmpty(liveTitle)) {
						Bundle mBundle = new Bundle();
						mBundle.putInt("playMode", 4102);
				        mBundle.putString("actionId", liveCode);
				        mBundle.putString("liveTitle", liveTitle);
				        mBundle.putString("liveNum", liveNum);
				        // getRoomInfo sets radom only for guests, so for a logged-in user it keeps
				        // its earlier value.
				        mBundle.putString("radom", radom);
				        mBundle.putBoolean("usehls", false);

				        Intent intent = new Intent();
				        intent.setClass(context, StudioActivity.class);
				        intent.putExtra("data", mBundle);
				        startActivity(intent);
					 }
				}
				break;

			default:
				break;
			}
		};
	};
	
}
