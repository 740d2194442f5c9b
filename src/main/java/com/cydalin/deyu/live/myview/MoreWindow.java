/*
 * Shows a full-width bottom popup menu, opens screens from its items and fetches live-room details
 * before opening the studio screen. init() sets the popup size from the display metrics and must
 * run before showMoreWindow(), which inflates the layout, staggers a slide-in of each item and
 * spins the close button. The close button plays a reversed, staggered slide-out and then
 * dismisses the window. Item taps reach onClick(). The live item calls getRoomInfo(), which posts
 * a signed request, and its success result goes through the handler field to start StudioActivity.
 * getSign() and getRoomInfo() share the static timestamp, so the sign must be computed before the
 * key is cut from it.
 */
package com.cydalin.deyu.live.myview;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obradex.firstlive.R;
import com.cydalin.deyu.live.advice.AdviceTrackActivity;
import com.cydalin.deyu.live.base.application.MyApplication;
import com.cydalin.deyu.live.bean.GetRoomInfoRequest;
import com.cydalin.deyu.live.bean.GetRoomInfoResponse;
import com.cydalin.deyu.live.common.asynhttp.service.APPResponseHandler;
import com.cydalin.deyu.live.common.asynhttp.service.APPRestClient;
import com.cydalin.deyu.live.common.util.GsonUtil;
import com.cydalin.deyu.live.common.util.Md5Util;
import com.cydalin.deyu.live.login.LoginActivity;
import com.cydalin.deyu.live.login.VersonLoginActivity;
import com.cydalin.deyu.live.studio.StudioActivity;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.util.TextUtils;

public class MoreWindow extends PopupWindow implements View.OnClickListener {
	Activity mContext;
	private int mHeight;
	private int mWidth;
	private int statusBarHeight; // 状态高度
	private Bitmap mBitmap = null;
	private Bitmap overlay = null;
	
	/**
	 * Runs the staggered show and close runnables on the looper of the thread that built this
	 * window, so every view change happens on that thread.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Guest user id from the latest logged-out room request; it stays null until such a request is
	 * made, and is later copied into the studio bundle.
	 */
	private String radom;

	public MoreWindow(Activity context) {
		this.mContext = context;
	}

	/**
	 * 初始化窗口
	 */
	public void init() {
		// The top of the visible display frame is the height the status bar takes above the app
		// window.
		Rect frame = new Rect();
		this.mContext.getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		statusBarHeight = frame.top;

		DisplayMetrics metrics = new DisplayMetrics();
		this.mContext.getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		mWidth = metrics.widthPixels;
		mHeight = metrics.heightPixels;

		// Full screen width and a fixed 179 dp height; showMoreWindow() depends on this size being
		// set here first.
		this.setWidth(mWidth);
		this.setHeight(dp2px(179));
	}

	/**
	 * Converts dp to whole pixels with the screen density, truncating. At density 2.0, 179 dp
	 * becomes 358 px.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				mContext.getResources().getDisplayMetrics());
	}
	

	/**
	 * 打开菜单动画
	 */
	private Animation showAnimation1(View view, int fromY, int toY){
		AnimationSet setOne = new AnimationSet(true);
		TranslateAnimation toUp = new TranslateAnimation(0, 0, fromY, toY);
		toUp.setDuration(300);
		TranslateAnimation toDown = new TranslateAnimation(0, 0, -10, 2);
		toDown.setDuration(100);
		toDown.setStartOffset(250);
		setOne.addAnimation(toDown);
		setOne.addAnimation(toUp);
		setOne.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				
			}
		});
		return setOne;
	}

	/**
	 * animView is a view owned by the caller; it only gets the closing rotation when the close
	 * button is tapped.
	 */
	public void showMoreWindow(View parent,final View animView) {
		final RelativeLayout layout = (RelativeLayout) LayoutInflater
				.from(mContext).inflate(R.layout.main_popupwindow, null);
		setContentView(layout);
		final ImageView close=(ImageView) layout.findViewById(R.id.more_window_close);
		close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Ignores taps after the window is gone. Clearing the close button's own animation
				// stops its opening spin before the items slide out.
				if (MoreWindow.this.isShowing()) {
		            v.clearAnimation();
					closeAnimation(layout);	
					routeAnim(animView);
		        } 
			}
		});
		
		// Items are hidden and queued to slide in, and the close button starts spinning, before
		// the window is shown, so nothing appears in its final place first.
		showAnimation(layout);	
		routeCloseAnim(close);	
		// A non-null background together with outside-touchable and focusable lets a touch outside
		// the popup, or the back key, dismiss it.
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(true);
		setFocusable(true);	
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	
	/**
	 * 打开菜单依次动画
	 */
	private void showAnimation(ViewGroup layout ){
		// The close button is skipped but still counted in i, so the delays follow layout order.
		// With the close button at index 0, the item at index 2 appears at 100 ms.
		for (int i = 0; i < layout.getChildCount(); i++) {
			final View child = layout.getChildAt(i);
			if(child.getId()==R.id.more_window_close){
				continue;
			}
			// Each item is hidden now and shown only when its delayed runnable runs, so it does
			// not flash at its final place.
			child.setOnClickListener(this);
			child.setVisibility(View.INVISIBLE);
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					child.setVisibility(View.VISIBLE);
					// Slides the item up from 600 px below its place to 0 over 300 ms.
					// KickBackAnimator acts as the evaluator for the slide.
					ValueAnimator slideAnim = ObjectAnimator.ofFloat(child, "translationY", 600, 0);
					slideAnim.setDuration(300);
					KickBackAnimator kickAnimator = new KickBackAnimator();
					kickAnimator.setDuration(150);
					slideAnim.setEvaluator(kickAnimator);
					slideAnim.start();
				}
			}, i * 50);
		}
	}
	/**
	 * 关闭菜单依次动画
	 */
	private void closeAnimation(ViewGroup layout ){
		// Reverses the stagger: the last child starts first. With 4 children, index 3 starts at 0
		// ms and index 0 at 90 ms. Each item slides 600 px down over 200 ms and is hidden when its
		// slide ends.
		for (int i = 0; i < layout.getChildCount(); i++) {
			final View child = layout.getChildAt(i);
			if(child.getId()==R.id.more_window_close){
				continue;
			}
			child.setOnClickListener(this);
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {	
					child.setVisibility(View.VISIBLE);
					ValueAnimator slideAnim = ObjectAnimator.ofFloat(child, "translationY", 0, 600);
					slideAnim.setDuration(200);
					KickBackAnimator kickAnimator = new KickBackAnimator();
					kickAnimator.setDuration(100);
					slideAnim.setEvaluator(kickAnimator);
					slideAnim.start();
					slideAnim.addListener(new Animator.AnimatorListener() {
						
						@Override
						public void onAnimationStart(Animator animation) {
							
						}
						
						@Override
						public void onAnimationRepeat(Animator animation) {
							
						}
						
						@Override
						public void onAnimationEnd(Animator animation) {
							child.setVisibility(View.INVISIBLE);	
						}
						
						@Override
						public void onAnimationCancel(Animator animation) {
							
						}
					});
					
				}
			}, (layout.getChildCount() - i - 1) * 30);
			// Only the item with id home_popu_live schedules the dismissal. With 4 children and
			// that item at index 1, the window closes at (4 − 1) × 30 + 80 = 170 ms. If no child
			// has this id, the window stays open.
			if(child.getId()==R.id.home_popu_live){
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						MoreWindow.this.dismiss();
					}
				}, (layout.getChildCount() - i) * 30 + 80);
			}
		}
	}
	
	/**
	 * Spins the close button when the menu opens. The interpolator is set on the loaded animation
	 * before the null test, so that test does not guard the call.
	 */
	private void routeCloseAnim(View view){
		Animation operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.home_popu_close);  
		DecelerateInterpolator interpolator=new DecelerateInterpolator();  
		operatingAnim.setInterpolator(interpolator);
		if(operatingAnim!=null){
			view.startAnimation(operatingAnim);
		}
	}
	
	/**
	 * Plays the close animation on the caller's view, in step with the items sliding out.
	 */
	private void routeAnim(View view){
		Animation operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.home_page_close);  
		DecelerateInterpolator interpolator=new DecelerateInterpolator();  
		operatingAnim.setInterpolator(interpolator);
		if(operatingAnim!=null){
			view.startAnimation(operatingAnim);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// Only the live and advice items do anything; taps on any other id fall through the
		// switch.
		switch (v.getId()) {
		case R.id.home_popu_live:
			getRoomInfo();
			break;
		case R.id.home_popu_advice:
			if(MyApplication.getInstance().isLogin()){
				intent.setClass(mContext, AdviceTrackActivity.class);
				mContext.startActivity(intent);
			}else{
				// A logged-out user goes to LoginActivity with a custom enter transition below
				// Lollipop, and to VersonLoginActivity otherwise.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
					intent.setClass(mContext, LoginActivity.class);
					mContext.startActivity(intent);
					mContext.overridePendingTransition(R.anim.loging_enter_anim, 0);
				}else{
					intent.setClass(mContext, VersonLoginActivity.class);
					mContext.startActivity(intent);
				}
			}
			break;
		}
	}
	
	/**
	 * Receives the room response that onSuccess wraps in a message with what = 1, and opens the
	 * studio screen from it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				Bundle data = msg.getData();
				GetRoomInfoResponse entity=(GetRoomInfoResponse) data.getSerializable("GetRoomInfoResponse");
				if(entity!=null){
					GetRoomInfoResponse.GetRoomInfo result = entity.getData();
					MyApplication.getInstance().setRoomIp(result.getRoom_ip());
					MyApplication.getInstance().setRoomPort(result.getRoom_port());
					// Opens StudioActivity only when the online count, le_code and name are all
					// non-empty. Otherwise only the room address saved above changes.
					if((!TextUtils.isEmpty(result.getOnLiveNum()) && !TextUtils.isEmpty(result.getLe_code()) && 
						!TextUtils.isEmpty(result.getName())) == true){
						Bundle mBundle = new Bundle();
						// The extras travel as one nested bundle under the key "data", with a
						// fixed playMode value and HLS turned off.
						mBundle.putInt("playMode", 4102);
						mBundle.putString("actionId", result.getLe_code());
						mBundle.putString("liveTitle", result.getName());
						mBundle.putString("liveNum", result.getOnLiveNum());
						mBundle.putString("radom", radom);
						mBundle.putBoolean("usehls", false);
						Intent intent=new Intent();
						intent.setClass(mContext,StudioActivity.class);
						intent.putExtra("data", mBundle);
						mContext.startActivity(intent);
					}
				}
				break;
			default:
				break;
			}
		};

	};
	
	

	/**
	 * 获取房间信息
	 */
	public void getRoomInfo(){
		// Builds the room request, serialises it to JSON under the single form field "param", and
		// posts it.
		RequestParams params = new RequestParams();
		GetRoomInfoRequest request = new GetRoomInfoRequest();
		request.setA("getRoomInfo");
		request.setC("room");
		// getSign() must run first because it sets the static timestamp. The key is its last five
		// digits, so "1234567890" gives "67890".
		request.setSign(getSign());
		request.setKey(timestamp.substring(timestamp.length()-5, timestamp.length()));
		if(MyApplication.getInstance().isLogin()){
			request.setUserid(MyApplication.getInstance().getLoginInfo().getUser_id());
			request.setType("1");
		}else{
			request.setType("0");
			// The random value lies in [1, 10), so the guest id has six digits. For example, 3.25
			// gives 325000.
			double random=Math.random() * 9 + 1;
			radom = String.valueOf((int) (random * 100000));
			request.setUserid(radom);
		}
		request.setDevice_number(MyApplication.getInstance().getUuid());
		params.add("param", GsonUtil.GsonString(request));
		APPRestClient.post(mContext, params, new APPResponseHandler<GetRoomInfoResponse>(GetRoomInfoResponse.class,mContext) {
			
			@Override
			public void onSuccess(GetRoomInfoResponse result) {
				// The response goes through the handler as a Serializable in a bundle instead of
				// being used directly in this callback.
				Message msg = Message.obtain();
				msg.what = 1;
				Bundle b = new Bundle();
				b.putSerializable("GetRoomInfoResponse",result);
				msg.setData(b);
				handler.sendMessage(msg);
			}
			
			@Override
			public void onFinish() {
				
			}
			
			@Override
			public void onFailure(int errorCode, String errorMsg) {
				Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
				// Every failure shows a toast. Only a failed connection also shows a dialog, and
				// only if the activity is not finishing, because a dialog cannot attach to a
				// closing activity's window.
				if (errorCode == CODE_CONNECT_FAIL) {
					if(!mContext.isFinishing()){
						new AlertDialog.Builder(mContext).setTitle("提示")
						.setMessage("服务器连接失败！").setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();
					}
					
				}
			}
		});
	}
	
	
		
	/**
	 * Static, so they are shared by every instance. Each getSign() call overwrites both.
	 */
	protected static String sign = "";
	protected static String timestamp;

	/**
	 * Uses whole seconds since the epoch as the timestamp and returns the MD5 of the timestamp
	 * followed by a fixed suffix. The result depends only on the current second, so two calls in
	 * the same second return the same sign.
	 */
	public static String getSign()
	{
		timestamp = String.valueOf(System.currentTimeMillis() / 1000L);
		sign = Md5Util.MD5(timestamp + "SIGN_SALT_PLACEHOLDER");
		return sign;
	}

	/**
	 * Recycles whichever bitmaps are set and nulls them, so a second call does nothing.
	 */
	public void destroy(){
		if (this.overlay != null) {
			this.overlay.recycle(); this.overlay = null;
			System.gc();
		}
		if (this.mBitmap != null) {
			this.mBitmap.recycle(); this.mBitmap = null;
			System.gc();
		}
	}
}
