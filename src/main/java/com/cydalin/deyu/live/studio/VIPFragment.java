/*
 * Lists VIP users in a pull-to-refresh list that pages through server results. Pulling down resets
 * the page index to 1 and replaces the list, while pulling up advances the index and appends. Each
 * successful request posts its response to a Handler, and the message's what code picks replace
 * (1) or append (2) before the adapter is notified. A failure rolls the page index back. The same
 * list object given to the adapter is cleared and refilled in place rather than reassigned.
 */
package com.cydalin.deyu.live.studio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.obradex.firstlive.R;
import com.cydalin.deyu.live.bean.GetVipUserListRequest;
import com.cydalin.deyu.live.bean.GetVipUserListResponse;
import com.cydalin.deyu.live.common.asynhttp.service.APPResponseHandler;
import com.cydalin.deyu.live.common.asynhttp.service.APPRestClient;
import com.cydalin.deyu.live.common.pulltorefresh.PullToRefreshBase;
import com.cydalin.deyu.live.common.pulltorefresh.PullToRefreshListView;
import com.cydalin.deyu.live.common.util.DateUtil;
import com.cydalin.deyu.live.common.util.GsonUtil;
import com.cydalin.deyu.live.common.util.Md5Util;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VIPFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
	private View rootView;
	private Activity context;
	private VipFragmentListViewAdapter adapter;
	private PullToRefreshListView mListView;
	private LinearLayout parentLin;
	private LinearLayout shareLin;
	/**
	 * Handed to the adapter when it is created; only the handler changes its contents.
	 */
	private List<GetVipUserListResponse.GetVipUser> vipUserList = new ArrayList<GetVipUserListResponse.GetVipUser>();
	/**
	 * startId is the 1-based page index sent as pageIndex; pageSize stays at 10 rows per request.
	 */
	private int startId = 1, pageSize = 10;
	protected static String sign = "";
	protected static String timestamp;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		// Same view reuse as in NoticeFragment: the cached root is detached from any earlier
		// parent before it is returned.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_vip, null);
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mListView = (PullToRefreshListView) rootView.findViewById(R.id.vip_fragment_listview);
		parentLin = (LinearLayout) rootView.findViewById(R.id.contain_view);
		// Touching the list hides the share bar and returns false, so scrolling and the pull
		// gestures still work.
		mListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				shareLin.setVisibility(View.GONE);
				return false;
			}
			});
		// The label shows the current time as HH:mm, for example 09:05.
		mListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(
				"最后更新：今天" + DateUtil.dateFormat(new Date(), "HH:mm"));
		mListView.setOnRefreshListener(this);
		// BOTH enables pull-down and pull-up, so both callbacks below can fire.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new VipFragmentListViewAdapter(context, vipUserList);
		mListView.setAdapter(adapter);
		// The first load uses the replace code while startId is still at its initial 1.
		getVipUserList(1);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				shareLin.setVisibility(View.GONE);
			}
		});
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		mListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(
				"最后更新：今天" + DateUtil.dateFormat(new Date(), "HH:mm"));
		// Reset before the request, because getVipUserList reads startId when it builds the page
		// index.
		startId = 1;
		getVipUserList(1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Incremented first so the request asks for the next page, and onFailure undoes it: with
		// pages 1 and 2 shown, startId goes from 2 to 3, and if page 3 fails it returns to 2.
		startId++;
		getVipUserList(2);
	}
	public void setShareLin(LinearLayout shareLin){
		this.shareLin = shareLin;
	}
	
	
	/**
	 * Built with the default constructor, so messages run on the looper of the thread that created
	 * the fragment. A null response leaves the list and the refresh indicator as they are. A what
	 * code other than 1 or 2 changes nothing in the list but still notifies the adapter.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			GetVipUserListResponse entity = (GetVipUserListResponse) msg
					.getData().getSerializable("GetVipUserListResponse");
			if (entity != null) {
				List<GetVipUserListResponse.GetVipUser> msgList = entity.getData();
				switch (msg.what) {
				case 1:
					vipUserList.clear();
					vipUserList.addAll(msgList);
					break;
				case 2:
					vipUserList.addAll(msgList);
					break;
				}
				adapter.notifyDataSetChanged();
				mListView.onRefreshComplete();
			}
		};
	};
	
	//VIP用户
	private void getVipUserList(final int what) {
		RequestParams params = new RequestParams();
		final GetVipUserListRequest request = new GetVipUserListRequest();
		request.setA("getVipUserList");
		request.setC("info");
        request.setSign(getSign());
        request.setKey(timestamp.substring(timestamp.length()-5, timestamp.length()));
		request.setPageIndex(String.valueOf(startId));
		request.setPageSize(String.valueOf(pageSize));
		params.add("param", GsonUtil.GsonString(request));
		APPRestClient.post(context, params,
				new APPResponseHandler<GetVipUserListResponse>(GetVipUserListResponse.class, context) {
					@Override
					public void onSuccess(GetVipUserListResponse result) {
						Message msg = Message.obtain();
						msg.what = what;
						Bundle b = new Bundle();
						b.putSerializable("GetVipUserListResponse", result);
						msg.setData(b);
						handler.sendMessage(msg);
					}

					@Override
					public void onFinish() {
					}

					@Override
					public void onFailure(int errorCode, String errorMsg) {
						// The index never drops below 1, so a failed first page keeps page 1.
						if(startId!=1){
							startId = startId - 1;
						}
						mListView.onRefreshComplete();
						// A no-data reply while rows are already shown, as at the end of paging,
						// produces no toast; any other error message is toasted.
						if(vipUserList.size()>0 && errorMsg.equals("暂无数据")){
							
						}else{
							Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
						}
						if(errorCode == CODE_CONNECT_FAIL && !context.isFinishing()){
				        	   new AlertDialog.Builder(context)
				        	    .setTitle("提示")
				        	    .setMessage("服务器连接失败！")
				        	    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
				        	        public void onClick(DialogInterface dialog, int which) {
				        	        	dialog.dismiss();
				        	        }
				        	     }).show();
				           }
					}
				});
	}
	/**
	 * Same signing scheme as NoticeFragment, but it writes this class's own static timestamp,
	 * which getVipUserList slices right after calling it.
	 */
	public static String getSign(){
    	timestamp = String.valueOf((System.currentTimeMillis())/1000);
    	sign = Md5Util.MD5(timestamp+"YOUR_SIGN_KEY");
		return sign;
    }
}
