/*
 * Landscape advice list that picks a wide or narrow layout from the screen width, pages entries
 * from the server into adviceList, and returns RESULT_OK when it is closed. getContentLayout
 * records screenWidth, and initGui later uses it to choose the adapter row style and to decide
 * between the first-run guide and a toast. Pull-down reloads page 1 and pull-up asks for the next
 * page. The success callback sends the response to the handler, which replaces (what 1) or appends
 * (what 2) into the list shared with the adapter, while a failure steps startId back.
 */
package com.cydalin.deyu.live.advice;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obradex.firstlive.R;
import com.cydalin.deyu.live.base.activiy.BaseActivity;
import com.cydalin.deyu.live.bean.AdviserRequest;
import com.cydalin.deyu.live.bean.FormListResponse;
import com.cydalin.deyu.live.common.asynhttp.service.APPResponseHandler;
import com.cydalin.deyu.live.common.asynhttp.service.APPRestClient;
import com.cydalin.deyu.live.common.pulltorefresh.PullToRefreshBase;
import com.cydalin.deyu.live.common.pulltorefresh.PullToRefreshListView;
import com.cydalin.deyu.live.common.util.DateUtil;
import com.cydalin.deyu.live.common.util.GsonUtil;
import com.cydalin.deyu.live.common.util.SharedPreferenceUtil;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LandTradAdviceActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2{
	
	private LinearLayout backLin;
	private LandTradAdviceListViewAdapter adapter;
	private PullToRefreshListView mListView;
	private TextView closeText;
	/**
	 * Page number starting at 1; it is reset on reload and raised by one on pull-up.
	 */
	private int startId = 1;
	private int pageSize = 10;
	private FrameLayout guideFrame;
	/**
	 * Inflated once in initGui and reused as the view of every customToast.
	 */
	private View toastView;
	private TextView toastText;
	
	private List<FormListResponse.FormListEntity> adviceList = new ArrayList<FormListResponse.FormListEntity>();
	/**
	 * Width in pixels, set by getContentLayout; initGui reads it, and if getContentLayout has not
	 * run it stays 0, which takes the narrow branch.
	 */
	int screenWidth;
	
	/**
	 * Runs on the main thread's looper; what 1 replaces adviceList, what 2 appends, and a missing
	 * response leaves everything unchanged.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			FormListResponse entity = (FormListResponse) msg.getData().getSerializable("formListResponse");
			if(entity!=null){
				List<FormListResponse.FormListEntity> result = entity.getData();
				switch (msg.what) {
				case 1:
					adviceList.clear();
					adviceList.addAll(result);
					break;
				case 2:
					adviceList.addAll(result);
					break;
				}
				adapter.notifyDataSetChanged();
				mListView.onRefreshComplete();
			}
		};
	};

	@Override
	protected int getContentLayout() {
		DisplayMetrics dpMetrics = new DisplayMetrics();
		LandTradAdviceActivity.this.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);
		screenWidth = dpMetrics.widthPixels;
		// Only a width above 1280 px picks the wide layout: 1920 gives activity_land_trad_advice,
		// while exactly 1280 gives activity_horiz_trad_advice.
		return screenWidth > 1280?R.layout.activity_land_trad_advice:R.layout.activity_horiz_trad_advice;
	}

	@Override
	protected void initGui() {
		backLin = (LinearLayout) findViewById(R.id.top_back_title);
		closeText = (TextView) findViewById(R.id.land_trad_advice_colse);
		mListView = (PullToRefreshListView) findViewById(R.id.land_trad_advice_list);
		guideFrame = (FrameLayout) findViewById(R.id.trad_market_guide_frame);
		
		// With a null parent the toast view is inflated detached from any layout, ready to be
		// given to a Toast.
		toastView = getLayoutInflater().inflate(R.layout.custom_toast, null);
		toastText = (TextView) toastView.findViewById(R.id.toast_text);
		
		mListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("最后更新："+"今天"+DateUtil.dateFormat(new Date(), "HH:mm"));
		// Same threshold as getContentLayout, so adapter type 1 goes with the wide layout and type
		// 2 with the narrow one.
		if(screenWidth > 1280){
			customToast("已切换到传统版");
			adapter = new LandTradAdviceListViewAdapter(this,adviceList,1);
		}else{
			// 首次进入时显示引导层
			if(SharedPreferenceUtil.getInstance(ctx).getString("advice", "true").equals("true")){
				SharedPreferenceUtil.getInstance(ctx).setString("advice","false");
				guideFrame.setVisibility(View.VISIBLE);
			}else{
				customToast("已切换到传统版");
				guideFrame.setVisibility(View.GONE);
			}
			adapter = new LandTradAdviceListViewAdapter(this,adviceList,2);
		}
		mListView.setAdapter(adapter);
	}

	@Override
	protected void initAction() {
		closeText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both close controls report RESULT_OK to the starting activity before finishing.
				setResult(RESULT_OK);
				finish();
			}
		});
		
		backLin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();
			}
		});
		
		guideFrame.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch hides the guide; returning false means this listener does not consume
				// the event.
				guideFrame.setVisibility(View.GONE);
				return false;
			}
		});
		
		mListView.setOnRefreshListener(this);
		// BOTH turns on pull-down reload and pull-up paging.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
	}

	@Override
	protected void initData() {
		startId = 1;
		getFormList(1);
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		//设置刷新时间
		mListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("最后更新："+"今天"+DateUtil.dateFormat(new Date(), "HH:mm"));
		startId = 1;
		getFormList(1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// Move to the next page first; onFailure moves back if that page fails to load.
		startId++;
		getFormList(2);
	}
	
	private void getFormList(final int what){
		RequestParams params = new RequestParams();
		AdviserRequest request = new AdviserRequest();
		request.setA("getFormList");
		request.setC("room");
		request.setSign(getSign());
		// The key is the last five characters of the inherited timestamp string, e.g. "1234567890"
		// gives "67890".
		request.setKey(timestamp.substring(timestamp.length()-5, timestamp.length()));
		request.setPageIndex(String.valueOf(startId));
		request.setPageSize(String.valueOf(pageSize));
		params.add("param", GsonUtil.GsonString(request));
		
		APPRestClient.post(this, params, new APPResponseHandler<FormListResponse>(FormListResponse.class,this) {
			
			@Override
			public void onSuccess(FormListResponse result) {
				// The caller's what goes with the response, so handleMessage knows whether to
				// replace or append.
				Message msg = Message.obtain();
				msg.what = what;
				Bundle b = new Bundle();
				b.putSerializable("formListResponse", result);
				msg.setData(b);
				handler.sendMessage(msg);
			}
			
			// This screen shows no loading view, so there is nothing to close when the request
			// ends.
			@Override
			public void onFinish() {
				
			}
			
			@Override
			public void onFailure(int errorCode, String errorMsg) {
				// A failed first page keeps startId at 1; any later page steps back so the next
				// pull-up retries it.
				if(startId==1){
				}else{
					startId--;
				}
				mListView.onRefreshComplete();
				// Hides the no-data message when rows are already shown, so paging past the end of
				// a filled list shows no toast.
				if (!(adviceList.size()>0&&errorMsg.equals("暂无数据"))) {
					Toast.makeText(ctx, errorMsg, Toast.LENGTH_SHORT).show();
				}
				if (errorCode == CODE_CONNECT_FAIL) {
					// The connection-failure dialog opens only while the activity is not
					// finishing.
					if (!ctx.isFinishing()) {
						new AlertDialog.Builder(LandTradAdviceActivity.this)
							.setTitle("提示").setMessage("服务器连接失败！")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
	
								@Override
								public void onClick(DialogInterface dialog,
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
	 * Puts the text into the shared toastView and shows it centred vertically; each call builds a
	 * new Toast around that same view.
	 */
	private void customToast(String text){
		toastText.setText(text);
		Toast toast = new Toast(this);
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(toastView);
		toast.show();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Requested again on every resume so the screen stays in landscape.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Android calls this only for changes the activity declares it handles; landscape is
		// requested again before the base handling runs.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		super.onConfigurationChanged(newConfig);
		Toast.makeText(ctx, "销毁", Toast.LENGTH_SHORT).show();
	}
	
	
}
