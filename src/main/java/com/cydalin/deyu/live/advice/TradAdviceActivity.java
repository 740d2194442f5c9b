/*
 * Shows a paged, pull-to-refresh list of advice entries fetched from the server. The first load
 * and each pull-down reset to page 1 and call getFormList with what 1, while each pull-up advances
 * startId and calls it with what 2. getFormList shows a loading view and posts a signed request
 * carrying startId and pageSize. On success it forwards the response to the handler, which
 * replaces or extends adviceList, the same list the adapter renders. The title-bar right button
 * opens LandTradAdviceActivity, and returning from it with request code 1000 shows a centred
 * custom toast.
 */
package com.cydalin.deyu.live.advice;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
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
import com.cydalin.deyu.live.loading.CatLoadingView;
import com.cydalin.deyu.live.myview.TopBackView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TradAdviceActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {
	private TopBackView titleView;
	private LinearLayout rightTitleLin;
	private PullToRefreshListView mListView;
	private CatLoadingView mView;
	/**
	 * One-based page index sent as pageIndex; the refresh callbacks move it and onFailure rolls it
	 * back.
	 */
	private int startId = 1;// 第几页
	private int pageSize = 10;// 每页数量

	private TradAdviceListViewAdapter adapter;
	/**
	 * Shared by reference with the adapter, so changes made here appear in the list after
	 * notifyDataSetChanged.
	 */
	private List<FormListResponse.FormListEntity> adviceList = new ArrayList<FormListResponse.FormListEntity>();

	private View toastView;
	private TextView toastText;
	
	@Override
	protected int getContentLayout() {
		return R.layout.activity_trad_advice;
	}

	@Override
	protected void initGui() {
		titleView=(TopBackView)findViewById(R.id.title);
		rightTitleLin=(LinearLayout)findViewById(R.id.title_right_lin);
		mListView = (PullToRefreshListView) findViewById(R.id.trad_advice_listview);
		
		// Inflated once and reused by every customToast call.
		toastView = getLayoutInflater().inflate(R.layout.custom_toast, null);
		toastText = (TextView) toastView.findViewById(R.id.toast_text);
		
		titleView.setTitle("即时建议");
		
		mListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("最后更新：今天" + DateUtil.dateFormat(new Date(), "HH:mm"));
		adapter = new TradAdviceListViewAdapter(this, adviceList);
		mListView.setAdapter(adapter);
	}

	@Override
	protected void initAction() {
		rightTitleLin.setOnClickListener(this);
		mListView.setOnRefreshListener(this);
		// BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
	}

	@Override
	protected void initData() {
		startId = 1;
		getFormList(1);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_right_lin:
			Intent intent = new Intent(this,LandTradAdviceActivity.class);
			startActivityForResult(intent, 1000);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Activity回调
	 * */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Runs for any result code on this request, including when the user simply backs out of
		// the opened screen.
		case 1000:
			customToast("已切换至文字版");
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		mListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("最后更新：今天" + DateUtil.dateFormat(new Date(), "HH:mm"));
		startId = 1;
		getFormList(1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// Incremented before the request so it asks for the next page, e.g. 1 becomes 2; onFailure
		// undoes this on error.
		startId = startId + 1;
		getFormList(2);
	}
	
	/**** 即时建议 ****/
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// A null response does nothing, leaving the list unchanged and the refresh indicator
			// still running.
			FormListResponse entity = (FormListResponse) msg.getData().getSerializable("formListResponse");
			if (entity != null) {
				List<FormListResponse.FormListEntity> result = entity.getData();
				switch (msg.what) {
				// What 1 comes from reloads and replaces the list; what 2 comes from pull-up and
				// appends, so a second page of 10 items grows a 10-item list to 20.
				case 1:
					adviceList.clear();
					adviceList.addAll(result);
					break;
				case 2:
					adviceList.addAll(result);
					break;
				default:
					break;
				}
				adapter.notifyDataSetChanged();
				mListView.onRefreshComplete();
			}
		};
	};

	/**** 获取即时建议 ****/
	private void getFormList(final int what) {
		// A new loading view is created for each request, but mView keeps only the latest one, and
		// that is the one onFinish dismisses.
		mView = new CatLoadingView();
		mView.show(getSupportFragmentManager(), "");

		RequestParams params = new RequestParams();
		AdviserRequest request = new AdviserRequest();
		/**** 参数 ****/
		request.setA("getFormList");
		request.setC("room");
		request.setSign(getSign());
		// The key is the last five characters of timestamp, e.g. a timestamp ending in 12345 gives
		// "12345"; timestamp and getSign come from the base class.
		request.setKey(timestamp.substring(timestamp.length() - 5, timestamp.length()));
		request.setPageIndex(String.valueOf(startId));
		request.setPageSize(String.valueOf(pageSize));
		params.add("param", GsonUtil.GsonString(request));
		APPRestClient.post(this, params, new APPResponseHandler<FormListResponse>(FormListResponse.class, this) {
			@Override
			public void onSuccess(FormListResponse result) {
				Message msg = Message.obtain();
				msg.what = what;
				Bundle bundle = new Bundle();
				bundle.putSerializable("formListResponse", result);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}

			@Override
			public void onFailure(int errorCode, String errorMsg) {
				// Rolls back the pull-up increment so the next pull-up asks for the same page
				// again; page 1 is never decremented.
				if (startId != 1) {
					startId = startId - 1;
				}
				mListView.onRefreshComplete();
				// The toast is suppressed only when items are already shown and the message is
				// exactly the no-data text, e.g. when pulling past the last page; on an empty list
				// it still shows.
				if (adviceList.size() > 0 && errorMsg.equals("暂无数据")) {
					// 不提示
				} else {
					Toast.makeText(ctx, errorMsg, Toast.LENGTH_SHORT).show();
				}
				// The connect-failure dialog is skipped while the activity is finishing, so no
				// dialog is opened on a screen that is going away.
				if (errorCode == CODE_CONNECT_FAIL && !ctx.isFinishing()) {
					new AlertDialog.Builder(TradAdviceActivity.this).setTitle("提示").setMessage("服务器连接失败！")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).show();
				}
			}

			@Override
			public void onFinish() {
				if (mView != null) {
					mView.dismiss();
				}
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// Stops any running refresh indicator before the back navigation.
		mListView.onRefreshComplete();
		super.onBackPressed();
	}
	
	private void customToast(String text) {
		toastText.setText(text);
		Toast toast = new Toast(this);
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(toastView);
		toast.show();
	}

}
