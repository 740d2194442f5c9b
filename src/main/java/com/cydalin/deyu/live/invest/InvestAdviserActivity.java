/*
 * Shows a paged list of advisers with pull-down to reload and pull-up to load more. Each pull
 * calls getAdviserList with a message code, 1 to replace or 2 to append. That method posts a
 * signed request for page startId and shows a loading view until the call ends. A successful reply
 * is wrapped in a Message and sent to handler, which edits adviserList (the same list the adapter
 * reads), refreshes the adapter and ends the pull animation. startId is shared by the pull
 * handlers and the failure path, which rolls it back so a failed page can be asked for again.
 */
package com.cydalin.deyu.live.invest;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obradex.firstlive.R;
import com.cydalin.deyu.live.base.activiy.BaseActivity;
import com.cydalin.deyu.live.bean.AdviserReponse;
import com.cydalin.deyu.live.bean.AdviserRequest;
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
 * 投资顾问列表
 */
public class InvestAdviserActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2{

	private TopBackView titleView;
	private PullToRefreshListView mListView;
	private CatLoadingView mView;
	private InvestAdviserListViewAdapter adapter;
	/**
	 * 1-based page number sent as pageIndex; pull-down resets it to 1 and pull-up raises it by
	 * one.
	 */
	private int startId = 1;
	private int pageSize = 10;
	//顾问列表
		private List<AdviserReponse.AdviserEntity> adviserList = new ArrayList<AdviserReponse.AdviserEntity>();
	@Override
	protected int getContentLayout() {
		return R.layout.activity_invest_adviser;
	}

	@Override
	protected void initGui() {
		titleView = (TopBackView) findViewById(R.id.title);
		mListView = (PullToRefreshListView) findViewById(R.id.invest_advieser_listview);
		titleView.setTitle("投资顾问");
		mListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("最后更新："+"今天"+DateUtil.dateFormat(new Date(), "HH:mm"));
		// The adapter keeps this same list instance. Rows change only by mutating adviserList in
		// place and then calling notifyDataSetChanged.
		adapter = new InvestAdviserListViewAdapter(this, adviserList);
		mListView.setAdapter(adapter);
	}

	@Override
	protected void initAction() {
		// 事件监听
		mListView.setOnRefreshListener(this);
		// 可实现上拉或下拉刷新
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
	}

	@Override
	protected void initData() {
		getAdviserList(1);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		mListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("最后更新："+"今天"+DateUtil.dateFormat(new Date(), "HH:mm"));
		startId = 1;
		getAdviserList(1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// Raised before the request, so after pages 1 and 2 are shown it becomes 3 and page 3 is
		// asked for.
		startId++;
		getAdviserList(2);
	}
	
	
	private void getAdviserList(final int what){
		mView=new CatLoadingView();
		mView.show(getSupportFragmentManager(),"");
		RequestParams params = new RequestParams();
		AdviserRequest request = new AdviserRequest();
		request.setA("getAdviserList");
		request.setC("info");
		request.setSign(getSign());
		// The key is the last five characters of timestamp, which must hold at least five
		// characters or substring throws.
		request.setKey(timestamp.substring(timestamp.length()-5, timestamp.length()));
		request.setPageIndex(String.valueOf(startId));
		request.setPageSize(String.valueOf(pageSize));
		params.add("param", GsonUtil.GsonString(request));
		APPRestClient.post(this, params, new APPResponseHandler<AdviserReponse>(
				AdviserReponse.class, this) {
			@Override
			public void onSuccess(AdviserReponse result) {
				Message msg = Message.obtain();
				msg.what = what;
				Bundle b=new Bundle();
				b.putSerializable("adviserList", result);
				msg.setData(b);
				handler.sendMessage(msg);
			}

			@Override
			public void onFailure(int errorCode, String errorMsg) {
				// Undo the pull-up increment so the same page is retried; e.g. a failed page 3
				// sets startId back to 2, while page 1 never drops to 0.
				if(startId!=1){
					startId--;
				}
				mListView.onRefreshComplete();
				//处理暂无数据
				if(adviserList.size()>0&&errorMsg.equals("暂无数据")){
				}else{
					// Skipped only when rows are already shown and the message is the no-data
					// text, as when pulling up past the last page.
					Toast.makeText(ctx, errorMsg, Toast.LENGTH_SHORT).show();
				}
				if(errorCode==CODE_CONNECT_FAIL && !ctx.isFinishing()){
					new AlertDialog.Builder(InvestAdviserActivity.this).setTitle("提示").setMessage("服务器连接失败！").setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
				}
			}

			@Override
			public void onFinish() {
				if(mView!=null){
					mView.dismiss();
				}
			}
		});
	}
	

	/**
	 * Built on the main thread with no Looper given, so handleMessage runs there, where
	 * adviserList and the adapter may be changed.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			AdviserReponse entity=(AdviserReponse) msg.getData().getSerializable("adviserList");
			if(entity!=null){
				List<AdviserReponse.AdviserEntity> result=entity.getData();
				// Case 1 has no break: it clears the list and falls into case 2, so 1 replaces the
				// rows and 2 appends to them.
				switch (msg.what) {
				case 1: // 下拉刷新，替换为第一页
					adviserList.clear();
				case 2: // 上拉加载更多
					adviserList.addAll(result);
					break;
				}
				adapter.notifyDataSetChanged();
				mListView.onRefreshComplete();
			}
		};
	};
}
