/*
 * Shows a periodically refreshed list of market quotes, picking a wide or horizontal layout from
 * the screen width in pixels. getContentLayout records screenWidth, and initGui then uses it to
 * choose the adapter's row type and whether to show the one-time guide overlay. initData fetches
 * once and starts a Timer whose background ticks are posted to timeHandler, which refetches on the
 * main thread. Each network success travels as a Bundle to handler, which refills quoteList in
 * place so the adapter, holding the same list, sees the new rows.
 */
package com.cydalin.deyu.live.market;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obradex.firstlive.R;
import com.cydalin.deyu.live.base.activiy.BaseActivity;
import com.cydalin.deyu.live.base.application.MyApplication;
import com.cydalin.deyu.live.bean.GetMarketRequest;
import com.cydalin.deyu.live.bean.GetMarketResponse;
import com.cydalin.deyu.live.common.asynhttp.service.APPResponseHandler;
import com.cydalin.deyu.live.common.asynhttp.service.APPRestClient;
import com.cydalin.deyu.live.common.util.GsonUtil;
import com.cydalin.deyu.live.common.util.SharedPreferenceUtil;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 交易中的行情
 */
public class TradMarketActivity extends BaseActivity {

	private LinearLayout backLin;
	private TextView closeTextView;
	private ListView mListView;
	private List<GetMarketResponse.GetMarketEntity> quoteList = new ArrayList<GetMarketResponse.GetMarketEntity>();
	private TradMarketListViewAdapter adapter;
	private String types;
	private FrameLayout guideFrame;
    private Timer timer;
    private TextView toastText;
    private View toastView;
    /**
     * Set in getContentLayout and read in initGui; if initGui ran first it would be 0 and take the
     * narrow branch.
     */
    int screenWidth;

	@Override
	protected int getContentLayout() {
		DisplayMetrics dpMetrics = new DisplayMetrics();
		// For example, a 1920-pixel-wide display picks activity_trad_market and row type 1, while
		// 1280 or less picks the horizontal layout and row type 2.
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);// 获取屏幕分辨率宽度、高度、密度dpi。
		screenWidth = dpMetrics.widthPixels;
		return screenWidth>1280 ? R.layout.activity_trad_market : R.layout.activity_horiz_trad_market;
	}

	@Override
	protected void initGui() {
		if(getIntent()!=null){
			// Stays null if no "types" extra was given; it is sent as the type filter only when no
			// user is logged in.
			types = getIntent().getStringExtra("types");
		}
		backLin = (LinearLayout) findViewById(R.id.top_back_title);
		closeTextView = (TextView) findViewById(R.id.trad_market_colse);
		mListView = (ListView) findViewById(R.id.trad_market_list);
		guideFrame = (FrameLayout) findViewById(R.id.trad_market_guide_frame);

		// Inflated once and reused by every customToast call, so each toast shows the text last
		// written into toastText.
		toastView = getLayoutInflater().inflate(R.layout.custom_toast, null);
		toastText = (TextView) toastView.findViewById(R.id.toast_text);

		if(screenWidth>1280){
			customToast("已切换到传统版");
			adapter = new TradMarketListViewAdapter(this, quoteList,1);
		}else{

			// The preference defaults to "true", so the guide appears on the first narrow-screen
			// visit only; flipping it to "false" makes later visits show the toast instead.
			if (SharedPreferenceUtil.getInstance(ctx).getString("tradmarket","true").equals("true")) {
				SharedPreferenceUtil.getInstance(ctx).setString("tradmarket","false");
				guideFrame.setVisibility(View.VISIBLE);
			} else {
				customToast("已切换到传统版");
				guideFrame.setVisibility(View.GONE);
			}
			adapter = new TradMarketListViewAdapter(this, quoteList,2);
		}
		mListView.setAdapter(adapter);
	}

	@Override
	protected void initAction() {
		closeTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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
		// Any touch hides the guide; returning false leaves the touch unconsumed by this listener.
		guideFrame.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				guideFrame.setVisibility(View.GONE);
				return false;
			}
		});
	}

	@Override
	protected void initData() {
		if (MyApplication.getInstance().isLogin()) {
			getdefaultMarket("");
			// The refresh time is in seconds, so "5" gives a 5000 ms delay and period; a
			// non-numeric value makes Integer.valueOf throw NumberFormatException.
			int refreshInt = Integer.valueOf(MyApplication.getInstance()
					.getLoginInfo().getRefreshtime()) * 1000;
			timer = new Timer();
			timer.schedule(new TimerTask() {
				public void run() {
					Message message = new Message();
					message.what = 1;
					// TimerTask runs on the Timer's own thread, so it only posts a message and the
					// fetch is started from timeHandler.
					timeHandler.sendMessage(message);
				}
			}, refreshInt, refreshInt);

		} else {
			getdefaultMarket(types);
			timer = new Timer();
			timer.schedule(new TimerTask() {
				public void run() {
					Message message = new Message();
					message.what = 1;
					timeHandler.sendMessage(message);
				}
			}, 15000, 15000);

		}
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            // Stops the ticks so no further fetches are started after the activity is gone.
            timer.cancel();
        }
    }

    private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			// 获取行情数据
			case 1:
				GetMarketResponse entity = (GetMarketResponse) msg.getData().getSerializable("GetMarketResponse");
				// An empty result leaves the previous quotes on screen; clear and addAll change
				// the list in place because the adapter holds this same list object.
				if (entity.getData().size() > 0) {
					quoteList.clear();
					quoteList.addAll(entity.getData());
					adapter.notifyDataSetChanged();
					mListView.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	};

    Handler timeHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case 1:
                    // Login state is checked on every tick, so logging in or out mid-session
                    // switches between an empty type filter and types.
                    if (MyApplication.getInstance().isLogin()) {
                        getdefaultMarket("");
                    } else {
                        getdefaultMarket(types);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

	/**
	 * 获取默认行情数据信息
	 */
	private void getdefaultMarket(String typeid) {
		RequestParams params = new RequestParams();

		GetMarketRequest request = new GetMarketRequest();
		request.setA("getMarket");
		request.setC("info");
		request.setSign(getSign());
		// Key is the last five characters of timestamp, e.g. "...12345" gives "12345"; a timestamp
		// shorter than five characters makes substring throw.
		request.setKey(timestamp.substring(timestamp.length() - 5,
				timestamp.length()));

		// Both branches send the same typeid; only the user id differs, empty when logged out.
		if (MyApplication.getInstance().isLogin()) {
			request.setUserid(MyApplication.getInstance().getLoginInfo()
					.getUser_id());
			request.setTypeids(typeid);
		} else {
			request.setUserid("");
			request.setTypeids(typeid);
		}

		params.add("param", GsonUtil.GsonString(request));

		APPRestClient.post(this, params,
				new APPResponseHandler<GetMarketResponse>(
                        GetMarketResponse.class, this) {
					@Override
					public void onSuccess(GetMarketResponse result) {

						// The result is handed to handler rather than applied here, so the list
						// and adapter are always changed from handler's code.
						Message msg = Message.obtain();
						msg.what = 1;
						Bundle b = new Bundle();
						b.putSerializable("GetMarketResponse", result);
						msg.setData(b);
						handler.sendMessage(msg);
					}

					@Override
					public void onFailure(int errorCode, String errorMsg) {
						Toast.makeText(TradMarketActivity.this, errorMsg, Toast.LENGTH_SHORT)
								.show();
						// The connection-failure dialog is only shown for CODE_CONNECT_FAIL and is
						// skipped while the activity is finishing; other errors get just the
						// toast.
						if (errorCode == CODE_CONNECT_FAIL && !ctx.isFinishing()) {
							new AlertDialog.Builder(TradMarketActivity.this)
									.setTitle("提示")
									.setMessage("服务器连接失败！")
									.setPositiveButton(
											"确定",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
												}
											}).show();
						}
					}

					@Override
					public void onFinish() {
					}
				});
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
