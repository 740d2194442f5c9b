/*
 * Shows a list of market quotes, fetched by POST and refreshed on a timer while the fragment is
 * resumed. onResume chooses which market type ids to request: an empty id list for a logged-in
 * user, the fixed "2,4,6" on a first run without login, and otherwise the ids stored in the local
 * channel database. Network callbacks pass their results as Message objects to handler, which
 * refills quoteList, the list shared with HomeMarketListViewAdapter. On the first anonymous run,
 * the first quote reply also calls getMarketType, whose reply seeds the user and other channel
 * tables and sets marketFirst so that later runs read the database.
 */
package com.cydalin.deyu.live.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obradex.firstlive.R;
import com.cydalin.deyu.live.base.application.MyApplication;
import com.cydalin.deyu.live.bean.ChannelItem;
import com.cydalin.deyu.live.bean.GetMarketRequest;
import com.cydalin.deyu.live.bean.GetMarketResponse;
import com.cydalin.deyu.live.bean.GetMarketTypeRequest;
import com.cydalin.deyu.live.bean.GetMarketTypeResponse;
import com.cydalin.deyu.live.common.asynhttp.service.APPResponseHandler;
import com.cydalin.deyu.live.common.asynhttp.service.APPRestClient;
import com.cydalin.deyu.live.common.util.GsonUtil;
import com.cydalin.deyu.live.common.util.Md5Util;
import com.cydalin.deyu.live.common.util.SharedPreferenceUtil;
import com.cydalin.deyu.live.db.SpeciesManage;
import com.cydalin.deyu.live.market.SpeciesActivity;
import com.cydalin.deyu.live.market.TradMarketActivity;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.util.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HomeMarketFragment extends Fragment implements View.OnClickListener{

	private LinearLayout parentView;
	private Activity context;
	/**
	 * Backs the adapter directly; it is cleared and refilled in place, and the adapter shows the
	 * change after notifyDataSetChanged.
	 */
	private List<GetMarketResponse.GetMarketEntity> quoteList = new ArrayList<GetMarketResponse.GetMarketEntity>();
	private boolean isFirstTime=true;
	private View rootView;
	private ListView mListView;
	private HomeMarketListViewAdapter adapter;
	private TextView speciesText;
	/**
	 * Comma-separated market type ids sent as typeids when not logged in; once marketFirst is set,
	 * onResume replaces them with the stored user channel ids.
	 */
	private String types="2,4,6";
	/**
	 * Holds the markets from the first anonymous quote reply; setDataInUserList turns them into
	 * user channels, and setDataInOtherList numbers its ids after this list's size.
	 */
	private List<GetMarketResponse.GetMarketEntity> marketList = new ArrayList<GetMarketResponse.GetMarketEntity>();
	/**
	 * Markets from getMarketType that are not defaults, saved with selected 0; entries are
	 * appended and the list is never cleared.
	 */
	ArrayList<ChannelItem> otherChannelList = new ArrayList<ChannelItem>();
	/**
	 * Default markets saved as selected channels (selected 1); entries are appended and the list
	 * is never cleared.
	 */
	ArrayList<ChannelItem> userChannelList  = new ArrayList<ChannelItem>();
	
	@SuppressLint("NewApi") @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		context=getActivity();
		// The inflated view is kept across onCreateView calls so its list and footer survive; it
		// is detached from any former parent before being returned, because a view can have only
		// one parent.
		if(rootView == null){
			rootView = inflater.inflate(R.layout.fragment_home_market, null);
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mListView=(ListView)rootView.findViewById(R.id.fragment_home_market_listview);
		simpleText=(TextView)rootView.findViewById(R.id.fragment_home_market_simple);

		// The kept root view keeps its list, and with it the footer from the first time.
		if (mListView.getFooterViewsCount() == 0) {
			View footView = LayoutInflater.from(context).inflate(R.layout.fragment_home_market_list_footer, null);

			// Footer height is 150dp converted to pixels, e.g. 450px at a density of 3.
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, dp2px(150));
			footView.setLayoutParams(params);
			// The footer is not selectable and is added before setAdapter, which older Android
			// versions require for footers.
			mListView.addFooterView(footView, null, false);

			speciesText=(TextView)footView.findViewById(R.id.market_list_footer_species);
		}
		
		parentView=(LinearLayout) rootView.findViewById(R.id.parent_view);
		
		// A new adapter wraps the same quoteList each time the activity is created.
		adapter=new HomeMarketListViewAdapter(context,quoteList);
		mListView.setAdapter(adapter);
		speciesText.setOnClickListener(this);
		simpleText.setOnClickListener(this);
		
		
		// Changes the params object in place, setting parent_view's height to the display height
		// in pixels.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) parentView.getLayoutParams();
        DisplayMetrics dpMetrics = new DisplayMetrics();
        context.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);
        lp.height = dpMetrics.heightPixels;
	}
	/**
	 * Converts with the resources' display density; the cast truncates any fraction.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}
	
	/**
	 * Set by getSign; request keys take its last five digits, so getSign must run before the key
	 * is cut from it.
	 */
	protected static String timestamp;
	protected static String sign="";
	private TextView simpleText;
	@Override
	public void onClick(View v) {
		Intent intent=new Intent();
		switch (v.getId()) {
		// Request code 1000 is matched in onActivityResult, where that case takes no action.
		case R.id.fragment_home_market_simple:
			intent.setClass(context, TradMarketActivity.class);
			intent.putExtra("types", types);
			startActivityForResult(intent, 1000);
			break;
		// The footer link opens SpeciesActivity without waiting for a result.
		case R.id.market_list_footer_species:
			intent.setClass(context, SpeciesActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1000:
			break;

		default:
			break;
		}
	}
	/**
	 * Posts a getMarket request whose param is the request serialized to JSON; typeid is sent as
	 * typeids, and the user id is the logged-in user's id or an empty string.
	 */
	private void getdefaultMarket(String typeid,final boolean isShow) {
		RequestParams params=new RequestParams();
		GetMarketRequest request=new GetMarketRequest();
		request.setA("getMarket");
		request.setC("info");
		// getSign refreshes timestamp, so the next line's key is cut from the same second, e.g. a
		// second count ending in 67890 gives key 67890.
		request.setSign(getSign());
		request.setKey(timestamp.substring(timestamp.length()-5, timestamp.length()));
		if(MyApplication.getInstance().isLogin()==true){
			request.setUserid(MyApplication.getInstance().getLoginInfo().getUser_id());
			request.setTypeids(typeid);
		}else{
			request.setUserid("");
			request.setTypeids(typeid);
		}
		params.add("param", GsonUtil.GsonString(request));
		// The callbacks do not touch views; the reply travels as a Serializable in the message
		// Bundle with what set to 1 and is applied in handler.
		APPRestClient.post(context, params,new APPResponseHandler<GetMarketResponse>(GetMarketResponse.class,context){
			@Override
			public void onSuccess(GetMarketResponse result) {
				Message msg = Message.obtain();
				msg.what = 1;
				Bundle b = new Bundle();
				b.putSerializable("GetMarketResponse", result);
				msg.setData(b);
				handler.sendMessage(msg);
			}
			
			@Override
			public void onFailure(int errorCode, String errorMsg) {
				Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
				// -999: the server could not be reached
				if (errorCode == CODE_CONNECT_FAIL){
					// The dialog needs a live window, so it is skipped while the host activity is
					// finishing.
					if(!context.isFinishing()){
						new AlertDialog.Builder(context).setTitle("提示").setMessage("服务器连接失败！").setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();
					}
				}
			}
			
			@Override
			public void onFinish() {
			};
		});
	}

	/**
	 * 0 until the first anonymous run has seeded the channel database, then 1; mirrored in
	 * SharedPreferences under marketFirst and reloaded in onResume when not logged in.
	 */
	private int marketFirst;
	
	/**
	 * Posts a getMarketType request, signed and keyed the same way as getdefaultMarket; on success
	 * it posts what 2 to handler and records marketFirst as 1, both in preferences and in the
	 * field.
	 */
	private void getMarketType() {
		RequestParams params=new RequestParams();
		GetMarketTypeRequest request=new GetMarketTypeRequest();
		request.setA("getMarketType");
		request.setC("user");
		request.setSign(getSign());
		request.setKey(timestamp.substring(timestamp.length()-5, timestamp.length()));
		params.add("param", GsonUtil.GsonString(request));
		APPRestClient.post(context, params,new APPResponseHandler<GetMarketTypeResponse>(GetMarketTypeResponse.class,context){
			@Override
			public void onSuccess(GetMarketTypeResponse result) {
				Message msg = Message.obtain();
				msg.what = 2;
				Bundle b = new Bundle();
				b.putSerializable("GetMarketTypeResponse", result);
				msg.setData(b);
				handler.sendMessage(msg);
				SharedPreferenceUtil.getInstance(context).setInt("marketFirst", 1);
				marketFirst=1;
			}
			
			@Override
			public void onFailure(int errorCode, String errorMsg) {
				Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
				if (errorCode == CODE_CONNECT_FAIL){
					if(!context.isFinishing()){
						new AlertDialog.Builder(context).setTitle("提示").setMessage("服务器连接失败！").setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();
					}
				}
			}
			
			@Override
			public void onFinish() {
			};
		});
	}
	
	
	/**
	 * Built with the no-argument Handler constructor, so it delivers on the looper of the thread
	 * that created the fragment, where the views are updated.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				GetMarketResponse entity=(GetMarketResponse)msg.getData().getSerializable("GetMarketResponse");
				mListView.setVisibility(View.VISIBLE);
				// An empty reply clears the list rather than leaving stale quotes on screen.
				if(entity.getData().size()>0){
					quoteList.clear();
					quoteList.addAll(entity.getData());
					adapter.notifyDataSetChanged();
					
					// First run without login: store the default markets as the user's channels
					if(!MyApplication.getInstance().isLogin() && marketFirst==0){
						marketList=entity.getData();
						getMarketType();
					}
				} else{
					quoteList.clear();
					adapter.notifyDataSetChanged();
				}
				break;
			case 2:
				GetMarketTypeResponse typeEntity=(GetMarketTypeResponse)msg.getData().getSerializable("GetMarketTypeResponse");
				// User channels get ids 1 to k and other channels continue from k+1, where k is
				// the size of marketList.
				if(typeEntity.getData().size()>0){
					List<GetMarketTypeResponse.GetMarketTypeEntity> allMarket=	typeEntity.getData();
					SharedPreferenceUtil.getInstance(context).setInt("marketFirst", 1);
					marketFirst=1;
					setDataInUserList();
					setDataInOtherList(allMarket);
					
					// Both lists are written through the app's SQL helper; later anonymous runs
					// read the selected ids back with getDefaultUserData in onResume.
					SpeciesManage.getManage(MyApplication.getInstance().getSQLHelper()).saveUserChannel(userChannelList);
					SpeciesManage.getManage(MyApplication.getInstance().getSQLHelper()).saveOtherChannel(otherChannelList);
				}
				break;
			default:
				break;
			}
		}
	};
	
	// Sign is the MD5 of the current epoch second followed by a shared salt
	public static String getSign() {
		// Whole seconds since the epoch as a decimal string; timestamp and sign are static, so all
		// instances share them.
		timestamp = String.valueOf(System.currentTimeMillis() / 1000);
		sign = Md5Util.MD5(timestamp + "SIGN_SALT_PLACEHOLDER");
		return sign;
	}
	private Timer timer;
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the repeating refresh; a cancelled Timer cannot be reused, so onResume creates a
		// new one.
		if(timer!=null){
			timer.cancel();
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		if(timer!=null){
			timer.cancel();
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		if(MyApplication.getInstance().isLogin()){
			// A logged-in user sends an empty typeids, so the choice of markets is left to the
			// server.
			getdefaultMarket("",true);
			String refreshtime=MyApplication.getInstance().getLoginInfo().getRefreshtime();
			// refreshtime is taken as seconds, e.g. "5" gives a first delay and period of 5000 ms;
			// a non-numeric value makes Integer.valueOf throw NumberFormatException.
			int refreshInt=Integer.valueOf(refreshtime)*1000;
			
			timer=new Timer();
			timer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					// The timer runs on its own thread, so each tick only posts what 1 to
					// timeHandler instead of making the request itself.
					Message message=new Message();
					message.what = 1;
					timeHandler.sendMessage(message);
				}
			}, refreshInt,refreshInt);
		}else{
			// Not logged in: the stored flag chooses between the default ids and the ids of the
			// saved channels.
			int value=	SharedPreferenceUtil.getInstance(context).getInt("marketFirst", 0);
			marketFirst=value;
			if(value==0){
				// First anonymous run: the reply to this request triggers the channel seeding in
				// handler, because marketFirst is still 0.
				getdefaultMarket(types,true);
				timer=new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						Message message=new Message();
						message.what = 1;
						timeHandler.sendMessage(message);
					}
				}, 15000, 15000);
			}else{
				types = SpeciesManage.getManage(MyApplication.getInstance().getSQLHelper()).getDefaultUserData();
				// With no stored channels there is nothing to request, so the list is emptied and
				// no timer is started.
				if(TextUtils.isEmpty(types)){
					quoteList.clear();
					adapter.notifyDataSetChanged();
					mListView.setVisibility(View.VISIBLE);
				}else{
					getdefaultMarket(types,true);
					timer=new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							Message message=new Message();
							message.what = 1;
							timeHandler.sendMessage(message);
						}
					}, 15000,15000);
				}
			}
		}
	}
	

	/**
	 * Each tick repeats the request with the same choice of type ids as onResume.
	 */
	Handler timeHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==1){
				if(MyApplication.getInstance().isLogin()){
					getdefaultMarket("",false);
				}else{
					getdefaultMarket(types,false);
				}
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Makes each first-run market a selected channel with id and order i+1; only the first three
	 * get an sname, 2, 4 and 6 in that order, matching the default types string. E.g. three
	 * markets give ids 1, 2 and 3.
	 */
	private void setDataInUserList() {
		for (int i = 0; i < marketList.size(); i++) {
			ChannelItem channelItem =new ChannelItem();
			channelItem.setId(i+1);
			channelItem.setName(marketList.get(i).getFull_name());
			channelItem.setOrderId(i+1);
			if(i==0){
				channelItem.setSname("2");
			}
			if(i==1){
				channelItem.setSname("4");
			}
			if(i==2){
				channelItem.setSname("6");
			}
			channelItem.setSelected(1);
			userChannelList.add(channelItem);
		}
	}
	
	/**
	 * Skips markets with id 2, 4 or 6, which are already user channels; every other market gets id
	 * marketList.size()+m and order n, both counted from 1. E.g. with three user channels, the
	 * first kept market gets id 4 and order 1.
	 */
	private void setDataInOtherList(List<GetMarketTypeResponse.GetMarketTypeEntity> allMarket) {
		int n=0,m=0;
		for (int i = 0; i < allMarket.size(); i++) {
			ChannelItem channelItem =new ChannelItem();
			if(allMarket.get(i).getMarketid().equals("2")||allMarket.get(i).getMarketid().equals("4")||allMarket.get(i).getMarketid().equals("6")){
			}else{
				channelItem.setId(marketList.size()+ ++m);
				channelItem.setName(allMarket.get(i).getName());
				channelItem.setOrderId(++n);
				channelItem.setSname(allMarket.get(i).getMarketid());
				channelItem.setSelected(0);
				otherChannelList.add(channelItem);
			}
		}
	}

}
