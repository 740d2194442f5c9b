/*
 * Shows a paged list of advice entries fetched from the server, with pull-down to reload the first
 * page and pull-up to append the next one. getFormList posts a request built from startId and
 * pageSize, and its success callback forwards the parsed response to the handler. The handler
 * replaces or appends into adviceList, the list the adapter was given, and then refreshes the
 * view. A failed request rolls startId back so the page can be asked for again, and each request
 * shows a loading view that is dismissed when it finishes.
 */
package com.cydalin.deyu.live.advice;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

/**
 * 
 *	
 *  作用描述：播报建议
 *
 */
public class AdviceTrackActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2{
	
	private PullToRefreshListView mListView;
	private TradAdviceListViewAdapter adapter;
	private TopBackView title;
	private CatLoadingView mView;
	
	/**
	 * Handed to the adapter in initGui, so edits made here appear in the list after
	 * notifyDataSetChanged.
	 */
	private List<FormListResponse.FormListEntity> adviceList = new ArrayList<FormListResponse.FormListEntity>();
	
	/**
	 * Page number starting at 1 and sent as pageIndex; it is reset to 1 on reload and raised by
	 * one per pull-up.
	 */
	private int startId = 1;
	private int pageSize = 10;
	
	/**
	 * Created while the activity is built, so messages run on the main thread; what 1 replaces the
	 * list, what 2 appends to it, and a bundle without a response changes nothing.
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
				// Runs for any what value once the list has been changed.
				adapter.notifyDataSetChanged();
				mListView.onRefreshComplete();
			}
		};
	};
	
	@Override
	protected int getContentLayout() {
		return R.layout.activity_advice_track;
	}

	@Override
	protected void initGui() {
		title = (TopBackView) findViewById(R.id.title);
		mListView = (PullToRefreshListView) findViewById(R.id.advice_track_listview);
		title.setTitle("庄影追踪");
		//设置刷新时间
		mListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("最后更新："+"今天"+DateUtil.dateFormat(new Date(), "HH:mm"));
		adapter = new TradAdviceListViewAdapter(this, adviceList);
		mListView.setAdapter(adapter);
	}

	@Override
	protected void initAction() {
		mListView.setOnRefreshListener(this);
		// BOTH turns on the pull-down and pull-up gestures, which reach the two callbacks below.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
	}

	@Override
	protected void initData() {
		// Start again from the first page and replace whatever the list holds.
		startId = 1;
		getFormList(1);
		
	}
	
	/**
	 * 下拉刷新
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		//设置刷新时间
		mListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("最后更新："+"今天"+DateUtil.dateFormat(new Date(), "HH:mm"));
		startId = 1;
		getFormList(1);
	}

	/**
	 * 上拉刷新
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// Advance the page before requesting, e.g. 3 becomes 4; onFailure takes it back to 3 if
		// that request fails.
		startId++;
		getFormList(2);
	}
	
	private void getFormList(final int what){
		// A new loading view is made for each request and kept in mView so onFinish can dismiss
		// it.
		mView = new CatLoadingView();
		mView.show(getSupportFragmentManager(), "");
		RequestParams params = new RequestParams();
		AdviserRequest request = new AdviserRequest();
		request.setA("getFormList");
		request.setC("room");
		request.setSign(getSign());
		// The key is the last five characters of the inherited timestamp string, e.g. "1234567890"
		// gives "67890"; a string shorter than five characters makes substring throw.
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

			@Override
			public void onFailure(int errorCode, String errorMsg) {
				// Page 1 stays as it is; later pages step back so the next pull-up asks for the
				// failed page again.
				if(startId==1){
				}else{
					startId--;
				}
				mListView.onRefreshComplete();
				// The error is shown unless rows are already listed and the message is the no-data
				// text, so paging past the end of a filled list shows no toast.
				if (!(adviceList.size()>0&&errorMsg.equals("暂无数据"))) {
					Toast.makeText(ctx, errorMsg, Toast.LENGTH_SHORT).show();
				}
				// A connection failure also opens a dialog, but only while the activity is not
				// finishing.
				if (errorCode == CODE_CONNECT_FAIL) {
					if (!ctx.isFinishing()) {
						new AlertDialog.Builder(AdviceTrackActivity.this)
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

			@Override
			public void onFinish() {
				// Dismisses the loading view stored by the latest getFormList call.
				if(mView!=null){
					mView.dismiss();
				}
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// Stops any running refresh animation before the default back handling.
		mListView.onRefreshComplete();
		super.onBackPressed();
	}
	
}
