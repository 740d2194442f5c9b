/*
 * Shows a paged financial calendar list that can be refreshed by pulling either way. Pulling down
 * resets to page 1 and replaces the list, while pulling up asks for the next page and appends it.
 * getCalendar posts the request, and its success callback sends the response to the handler with
 * what = 1 or 2, which chooses between replacing and appending on calendarList, the same list the
 * adapter displays. The static getSign() sets the shared timestamp and sign used to build each
 * request.
 */
package com.cydalin.deyu.live.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.obradex.firstlive.R;
import com.cydalin.deyu.live.bean.AdviserRequest;
import com.cydalin.deyu.live.bean.GetCalendarResponse;
import com.cydalin.deyu.live.common.asynhttp.service.APPResponseHandler;
import com.cydalin.deyu.live.common.asynhttp.service.APPRestClient;
import com.cydalin.deyu.live.common.pulltorefresh.PullToRefreshBase;
import com.cydalin.deyu.live.common.pulltorefresh.PullToRefreshListView;
import com.cydalin.deyu.live.common.util.DateUtil;
import com.cydalin.deyu.live.common.util.GsonUtil;
import com.cydalin.deyu.live.common.util.Md5Util;
import com.cydalin.deyu.live.loading.CatLoadingView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FnanceCalendarFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2 {

	/**
	 * 列表适配器
	 */
	private FnanceCalendarListViewAdapter adapter;
	/**
	 * 刷新控件
	 */
	private PullToRefreshListView mListView;

	private View rootView;
	private Activity context;
	/**
	 * Static, so every instance shares it, and each getSign() call overwrites it.
	 */
	protected static String timestamp;
	protected static String sign  = "";
	private CatLoadingView mView;
	/**
	 * 1-based index of the page last requested; it is lowered on failure to undo a pull-up.
	 */
	private int startId = 1;
	private int pageSize = 10;
	private List<GetCalendarResponse.GetCalendarEntity> calendarList = new ArrayList<GetCalendarResponse.GetCalendarEntity>();		// 列表数据集合
	
	/**
	 * what == 1 replaces the list and what == 2 appends to it; any other value changes no data but
	 * still refreshes the adapter and ends the pull animation.
	 */
	private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
        	GetCalendarResponse entity = (GetCalendarResponse) msg.getData().getSerializable("GetCalendarResponse");
            if (entity != null) {
            	List<GetCalendarResponse.GetCalendarEntity> result = entity.getData();
                switch (msg.what) {
                case 1:
                	calendarList.clear();
                	calendarList.addAll(result);
                	break;
				case 2:
					calendarList.addAll(result);
					break;
				default:
					break;
				}
            	adapter.notifyDataSetChanged();
            	mListView.onRefreshComplete();
            }
        }
    };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		 context=getActivity();
		 // The inflated view is kept across onCreateView calls. A view can have only one parent,
		 // so it is detached from any earlier parent before being returned; adding it again while
		 // still attached would throw.
		 if (rootView == null) {  
	            rootView = inflater.inflate(R.layout.fragment_fnance_calendar, null); 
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
		mListView = (PullToRefreshListView)rootView.findViewById(R.id.fragment_fnance_calendar_listview);
		mListView.setOnRefreshListener(this);
		// BOTH turns on pull-down refresh as well as pull-up loading.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		// The adapter holds calendarList itself, so the handler's clear and addAll on that list
		// appear once notifyDataSetChanged is called.
		adapter = new FnanceCalendarListViewAdapter(context, calendarList);
		mListView.setAdapter(adapter);
		// listview刷新数据时间
		mListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(
				"最后更新：今天" + DateUtil.dateFormat(new Date(),"HH:mm"));
		// The first load asks for page 1 in replace mode.
		getCalendar(1);
	}
	
	/**
	 * Converts dp to pixels using the current display density; for example, 10 dp at density 2.0
	 * gives 20 px.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, getResources().getDisplayMetrics());
	}

	@Override
	public void onPullDownToRefresh(
			com.cydalin.deyu.live.common.pulltorefresh.PullToRefreshBase refreshView) {
		// 刷新更新数据时间
		mListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(
				"最后更新：今天" + DateUtil.dateFormat(new Date(),"HH:mm"));
		startId = 1;
		getCalendar(1);
	}

	@Override
	public void onPullUpToRefresh(
			com.cydalin.deyu.live.common.pulltorefresh.PullToRefreshBase refreshView) {
		// Example: with pages 1 and 2 shown, a pull-up sets startId to 3 and requests that page in
		// append mode.
		startId++;
		getCalendar(2);
	}
	
	/**
	 * 获取财经日历
	 * 
	 */
	private void getCalendar(final int what) {
		mView=new CatLoadingView();
		mView.show(this.getFragmentManager(), "");
		RequestParams params = new RequestParams();
		AdviserRequest request = new AdviserRequest();
		request.setA("getCalendar");
		request.setC("info");
		// getSign() must run before the next line, since it assigns the static timestamp the key
		// is cut from, and timestamp is null until the first call.
		request.setSign(getSign());
		request.setKey(timestamp.substring(timestamp.length() - 5, timestamp.length()));
		request.setPageIndex(String.valueOf(startId));
		request.setPageSize(String.valueOf(pageSize));
		params.add("param", GsonUtil.GsonString(request));
		APPRestClient.post(context, params,
				new APPResponseHandler<GetCalendarResponse>(
						GetCalendarResponse.class, context) {

					@Override
					public void onSuccess(GetCalendarResponse result) {
						Message msg = Message.obtain();
			            msg.what = what;
			            Bundle b = new Bundle();
			            b.putSerializable("GetCalendarResponse", result);
			            msg.setData(b);
			            handler.sendMessage(msg);
					}

					@Override
					public void onFailure(int errorCode, String errorMsg) {
						// Undoes the pull-up increment so the same page is requested again next
						// time. For example, a failed request for page 3 leaves startId at 2, and
						// a failed page-1 request leaves it at 1.
						if(startId!=1)
							startId--;
						mListView.onRefreshComplete();
						// The toast appears when the list is empty or the message is not the
						// no-data text, so reaching the end of the paged data while items are
						// already shown gives no toast.
						if(calendarList.size()<=0 || !errorMsg.equals("暂无数据")){
							Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
						}
						if ((errorCode == CODE_CONNECT_FAIL) && !context.isFinishing()) {
							new AlertDialog.Builder(
									context).setTitle("提示").setMessage("服务器连接失败！")
									.setPositiveButton("确定",
											new DialogInterface.OnClickListener() {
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
	  /**
	   * timestamp is the whole seconds since the epoch as a decimal string, and sign is the MD5 of
	   * that string followed by a fixed suffix. Each call overwrites both static fields.
	   */
	  public static String getSign(){
	    	timestamp=String.valueOf(System.currentTimeMillis() / 1000);
	       	sign=Md5Util.MD5(timestamp+"DY@ROOM");
	    	return sign;
	    }
}
