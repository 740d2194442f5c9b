/*
 * Runs the live studio screen: a video player on top and a four-page pager of chat, notice, VIP
 * and curriculum fragments below. The views must be found by initGui before initAction, which
 * builds the fragments, reads the intent bundle, creates the PlayContext and a player without a
 * surface. initData comes after that and relies on screenWidth, which initTabLineWidth sets, to
 * size the player area; it also attaches the accelerometer listener, the share grid and the
 * connectivity receiver. Player events come in through videoState: one of them creates the video
 * SurfaceView, and that view's surfaceCallback attaches, recreates or releases the player.
 * Rotation, controls, barrage, sharing and the floating advice badges are all driven by the
 * visibility and layout params of the shared views.
 */
package com.cydalin.deyu.live.studio;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.ClipboardManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.obradex.firstlive.R;
import com.cydalin.deyu.live.advice.AdviceTrackActivity;
import com.cydalin.deyu.live.base.activiy.BaseActivity;
import com.cydalin.deyu.live.base.application.MyApplication;
import com.cydalin.deyu.live.common.util.ConnectionChangeReceiver;
import com.cydalin.deyu.live.common.util.SharedPreferenceUtil;
import com.cydalin.deyu.live.emoji.EmojiParser;
import com.cydalin.deyu.live.emoji.ParseEmojiMsgUtil;
import com.cydalin.deyu.live.login.LoginActivity;
import com.cydalin.deyu.live.login.VersonLoginActivity;
import com.cydalin.deyu.live.myview.CustomViewPager;
import com.cydalin.deyu.live.myview.RandomColumnar;
import com.cydalin.deyu.live.opendanmaku.DanmakuItem;
import com.cydalin.deyu.live.opendanmaku.DanmakuView;
import com.lecloud.entity.ActionInfo;
import com.lecloud.entity.LiveInfo;
import com.letv.controller.PlayContext;
import com.letv.pano.OnPanoViewTapUpListener;
import com.letv.pano.PanoVideoControllerView;
import com.letv.pano.PanoVideoView;
import com.letv.universal.iplay.ISplayer;
import com.letv.universal.iplay.OnPlayStateListener;
import com.letv.universal.play.util.PlayerParamsHelper;
import com.letv.universal.widget.ISurfaceListener;
import com.letv.universal.widget.ReSurfaceView;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * A single onClick switch on view id serves every clickable control here, and videoState is the
 * one entry point the player library uses to report state codes.
 */
public class StudioActivity extends BaseActivity implements View.OnClickListener,
		OnPlayStateListener {
	private CustomViewPager mPageVp;
	private LinearLayout backLin, chatLin, noticeLin, vipLin, currLin;
	private FrameLayout guideFrame;
	private FrameLayout liveLin, barrageFram;
	private ImageView mTabLineIv, fullScreenImage, setImage, noNetImage;
	private ProgressBar mProgressBar;
	private TextView chatText, noticeText, onLineNumText, titleText,
			vipText, currText, barrageText, landscapeTitleText,
			landscapeOnLineNumText;
	private CurriculumFragment mCurrFg;
	private ChatFragment mChatFg;
	private NoticeFragment mNoticeFg;
	private VIPFragment mVIPFg;
	private StudioFragmentAdapter mFragmentAdapter;
	/**
	 * The order in which init adds fragments fixes the page indices 0 to 3 that onPageSelected,
	 * onPageScrolled, onClick and onKeyDown all assume.
	 */
	private List<Fragment> mFragmentList = new ArrayList<Fragment>();
	private LiveSetPopupWindow mLiveSetWindow;
	/**
	 * currentIndex is the last selected page. screenWidth and screenHeight are measured once in
	 * initTabLineWidth; the landscape branches use screenHeight as the width, so both are read as
	 * portrait dimensions.
	 */
	private int currentIndex, screenWidth, screenHeight;
	private DanmakuView mDanmakuView;
	private ExplosionField mExplosionField;
	public static final String DATA = "data";
	private SensorManager sm;
	private Sensor sensor;
	private OrientationSensorListener listener;
	private Handler handler;
	private LinearLayout shareLin;
	private GridView shareGride;
	/**
	 * resIds and names are parallel arrays. Index i becomes grid item i, and the share click
	 * handler branches on positions 0 to 5 in this same order.
	 */
	private int[] resIds = { R.drawable.share_wchat, R.drawable.share_friends,
			R.drawable.share_qq, R.drawable.share_qzone,
			R.drawable.share_weibo, R.drawable.share_copy };
	private String[] names = new String[] { "微信", "朋友圈", "QQ", "QQ空间", "新浪微博",
			"复制链接" };
	private ConnectionChangeReceiver myReceiver;
	private ArrayList<HashMap<String, Object>> shareItems = new ArrayList<HashMap<String, Object>>();
	private View linView;
	private FrameLayout adviceFram;
	/**
	 * Holds only the animator from the most recent doAnimation call; each badge also keeps its own
	 * animator as its view tag.
	 */
	private ValueAnimator animator;
	private LayoutInflater inflaterDl; // ad View 要用到的

	@Override
	protected int getContentLayout() {
		return R.layout.activity_studio;
	}

	@Override
	protected void initGui() {
		// The stored flag defaults to "true", so the guide overlay shows on the first launch only,
		// and the flag is switched to "false" at once.
		String studio = SharedPreferenceUtil.getInstance(ctx).getString(
				"studio", "true");
		guideFrame = (FrameLayout) findViewById(R.id.studio_live_guide_frame);
		if (studio.equals("true")) {
			SharedPreferenceUtil.getInstance(ctx).setString("studio", "false");
			guideFrame.setVisibility(View.VISIBLE);
		} else {
			guideFrame.setVisibility(View.GONE);
		}
		mPageVp = (CustomViewPager) findViewById(R.id.studio_viewpager);
		liveLin = (FrameLayout) findViewById(R.id.studio_live_lin);
		chatLin = (LinearLayout) findViewById(R.id.studio_viewpager_top_chat_lin);
		noticeLin = (LinearLayout) findViewById(R.id.studio_viewpager_top_notice_lin);
		vipLin = (LinearLayout) findViewById(R.id.studio_viewpager_top_vip_lin);
		currLin = (LinearLayout) findViewById(R.id.studio_viewpager_top_curr_lin);
		chatText = (TextView) findViewById(R.id.studio_viewpager_top_chat_text);
		noticeText = (TextView) findViewById(R.id.studio_viewpager_top_notice_text);
		vipText = (TextView) findViewById(R.id.studio_viewpager_top_vip_text);
		currText = (TextView) findViewById(R.id.studio_viewpager_top_curr_text);
		mTabLineIv = (ImageView) findViewById(R.id.studio_viewpage_top_inditor);
		mProgressBar = (ProgressBar) findViewById(R.id.studio_live_progress);
		parentLiveLin = (RelativeLayout) findViewById(R.id.studio_live_parent_lin);
		backLin = (LinearLayout) findViewById(R.id.studio_live_back_lin);
		fullScreenImage = (ImageView) findViewById(R.id.studio_live_full_screen);
		onLineNumText = (TextView) findViewById(R.id.studio_live_onlin_num);
		setImage = (ImageView) findViewById(R.id.studio_live_set);
		titleText = (TextView) findViewById(R.id.studio_live_title);
		shareGride = (GridView) findViewById(R.id.share_gridView);
		shareLin = (LinearLayout) findViewById(R.id.studio_live_share_lin);
		landscapeTitleText = (TextView) findViewById(R.id.studio_live_landscape_title);
		landscapeOnLineNumText = (TextView) findViewById(R.id.studio_live_landscape_onlin_num);
		barrageText = (TextView) findViewById(R.id.studio_live_barrage_text);
		barrageFram = (FrameLayout) findViewById(R.id.studio_live_barrage_frame);
		mDanmakuView = (DanmakuView) findViewById(R.id.danmakuView);
		noNetImage = (ImageView) findViewById(R.id.studio_live_no_net_image);
		adviceFram = (FrameLayout) findViewById(R.id.studio_live_trad_advice);
		linView = findViewById(R.id.studio_live_landscape_lin);
		randomView = (RandomColumnar) findViewById(R.id.studio_live_random);
	}

	@Override
	protected void initAction() {
		// init has to run first because it creates mChatFg, which loadDataFromIntent calls
		// setRadom on; initTabLineWidth sets screenWidth, which initData and addVideoView use
		// later.
		init();
		initTabLineWidth();
		loadDataFromIntent();
		// initPlayContext reads the path that loadDataFromIntent stored, and the player created
		// next starts with a null surface until surfaceCallback supplies one.
		initPlayContext();
		createOnePlayer(null);
		inflaterDl = LayoutInflater.from(this);
		chatLin.setOnClickListener(this);
		noticeLin.setOnClickListener(this);
		vipLin.setOnClickListener(this);
		currLin.setOnClickListener(this);
		backLin.setOnClickListener(this);
		parentLiveLin.setOnClickListener(this);
		fullScreenImage.setOnClickListener(this);
		setImage.setOnClickListener(this);
		// The overlay controls start visible and hide themselves after 3 seconds unless the
		// pending hide is removed first.
		hideHandler.postDelayed(hideRunnable, 3000);
		barrageText.setOnClickListener(this);
		noNetImage.setOnClickListener(this);
		guideFrame.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				guideFrame.setVisibility(View.GONE);
				// Returning false hides the guide without consuming the touch, so the gesture
				// still reaches the views underneath.
				return false;
			}
		});
	}

	@Override
	protected void initData() {
		// Both containers start at a 16:9 height from the screen width, e.g. 1080 px wide gives
		// 1080*9/16 = 607 px after integer division.
		RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) liveLin
				.getLayoutParams();
		android.widget.LinearLayout.LayoutParams lp1 = (android.widget.LinearLayout.LayoutParams) parentLiveLin
				.getLayoutParams();
		lp.height = (screenWidth * 9) / 16;
		lp1.height = (screenWidth * 9) / 16;
		// Accelerometer readings go to OrientationSensorListener, which posts to
		// ChangeOrientationHandler; onResume and onPause register and unregister the same
		// listener.
		handler = new ChangeOrientationHandler(this);
		sm = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		sensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		listener = new OrientationSensorListener(handler);
		sm.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_UI);
		// 创建map

		for (int i = 0; i < resIds.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("itemImage", resIds[i]);
			map.put("itemName", names[i]);
			shareItems.add(map);

		}

		// The SimpleAdapter binds each map's "itemImage" to share_image and "itemName" to
		// share_text in share_gride_item.
		SimpleAdapter simpleAdapter = new SimpleAdapter(this, shareItems,
				R.layout.share_gride_item, new String[] { "itemImage",
						"itemName" }, new int[] { R.id.share_image,
						R.id.share_text }) {};
		shareGride.setAdapter(simpleAdapter);
		shareGride.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// When isNetenable is false, the no-network placeholder replaces the player area before
		// any video has arrived.
		if (!isNetenable) {
			hideNet();
		}
		// The receiver registered here is the one onDestroy unregisters, so each activity instance
		// registers it exactly once.
		registerReceiver();
		titleText.setText(liveTitle);
		onLineNumText.setText(liveNum);
		landscapeTitleText.setText(liveTitle);
		landscapeOnLineNumText.setText(liveNum);
		shareGride.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Config.IsToastTip = false;
				int i = position;
				// The app icon is decoded again on every tap and attached as the share image for
				// positions 0 to 4.
				UMImage image = new UMImage(StudioActivity.this,
						BitmapFactory.decodeResource(StudioActivity.this.getResources(),
								R.drawable.app_icon));
				// Positions 0 to 4 each check that the target client's package is installed and
				// then start a ShareAction for it, or show an install prompt; share results come
				// back in umShareListener.
				if (i == 0) {
					if (isAvailable(ctx, "com.tencent.mm")) {
						new ShareAction(StudioActivity.this).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener)
								.withText(MyApplication.getInstance().getShare_tishi())
								.withTitle(MyApplication.getInstance().getSite_name())
								.withTargetUrl(MyApplication.getInstance().getSite_http())
								.withMedia(image)
								.share();
					} else {
						Toast.makeText(ctx, "请安装微信客户端",
								Toast.LENGTH_SHORT).show();
					}
				}
				if (i == 1) {
					if (isAvailable(ctx, "com.tencent.mm")) {
						new ShareAction(StudioActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener)
								.withText(MyApplication.getInstance().getShare_tishi())
								.withTargetUrl(MyApplication.getInstance().getSite_http())
								.withTitle(MyApplication.getInstance().getSite_name())
								.withMedia(image)
								.share();
					} else {
						Toast.makeText(ctx, "请安装微信客户端",
								Toast.LENGTH_SHORT).show();
					}
				}
				if (i == 2) {
					if (isAvailable(ctx, "com.tencent.mobileqq")) {
						new ShareAction(StudioActivity.this).setPlatform(SHARE_MEDIA.QQ).setCallback(umShareListener)
								.withText(MyApplication.getInstance().getShare_tishi())
								.withTitle(MyApplication.getInstance().getSite_name())
								.withTargetUrl(MyApplication.getInstance().getSite_http())
								.withMedia(image)
								.share();
					} else {
						Toast.makeText(ctx, "请安装QQ客户端",
								Toast.LENGTH_SHORT).show();
					}
				}
				if (i == 3) {
					if (isAvailable(ctx, "com.tencent.mobileqq")) {
						new ShareAction(StudioActivity.this).setPlatform(SHARE_MEDIA.QZONE).setCallback(umShareListener)
								.withText(MyApplication.getInstance().getShare_tishi())
								.withTitle(MyApplication.getInstance().getSite_name())
								.withTargetUrl(MyApplication.getInstance().getSite_http())
								.withMedia(image)
								.share();
					} else {
						Toast.makeText(ctx, "请安装QQ客户端",
								Toast.LENGTH_SHORT).show();
					}
				}
				if (i == 4) {
					if (isAvailable(ctx, "com.sina.weibo")) {
						new ShareAction(StudioActivity.this).setPlatform(SHARE_MEDIA.SINA).setCallback(umShareListener)
								.withText(MyApplication.getInstance().getShare_tishi())
								.withTitle(MyApplication.getInstance().getSite_name())
								.withTargetUrl(MyApplication.getInstance().getSite_http())
								.withMedia(image)
								.share();
					} else {
						Toast.makeText(ctx, "请安装新浪微博客户端",
								Toast.LENGTH_SHORT).show();
					}
				}
				// Copying the link needs no installed client, so position 5 just puts the site URL
				// on the clipboard and confirms with a toast.
				if (i == 5) {
					ClipboardManager cmb = (ClipboardManager)
							getSystemService(Context.CLIPBOARD_SERVICE);
					cmb.setText(MyApplication.getInstance().getSite_http());
					Toast.makeText(StudioActivity.this, "复制成功",
							Toast.LENGTH_SHORT).show();
				}

			}
		});
	}

	@SuppressWarnings("deprecation")
	private void init() {
		// Every fragment gets the shared share panel so any page can open or close it; only the
		// chat fragment is also given the pager.
		mChatFg = new ChatFragment();
		mChatFg.setShareLin(shareLin);
		mChatFg.setViewPager(mPageVp);
		mNoticeFg = new NoticeFragment();
		mNoticeFg.setShareLin(shareLin);
		mVIPFg = new VIPFragment();
		mVIPFg.setShareLin(shareLin);
		mCurrFg = new CurriculumFragment();
		mCurrFg.setShareLin(shareLin);
		mFragmentList.add(mChatFg);
		mFragmentList.add(mNoticeFg);
		mFragmentList.add(mVIPFg);
		mFragmentList.add(mCurrFg);
		mFragmentAdapter = new StudioFragmentAdapter(
				getSupportFragmentManager(), mFragmentList);
		mPageVp.setAdapter(mFragmentAdapter);
		mPageVp.setCurrentItem(0);
		mPageVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// All four labels go back to white, then only the selected one is highlighted.
				// currentIndex is updated afterwards so onPageScrolled knows which page a drag
				// starts from.
				resetTextView();
				switch (position) {

				case 0:
					chatText.setTextColor(Color.parseColor("#10B8F6"));
					break;
				case 1:
					noticeText.setTextColor(Color.parseColor("#10B8F6"));
					break;
				case 2:
					vipText.setTextColor(Color.parseColor("#10B8F6"));
					break;
				case 3:
					currText.setTextColor(Color.parseColor("#10B8F6"));
					break;

				default:
					break;
				}
				currentIndex = position;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int offsetPixels) {
				// The indicator's left margin moves with the drag, in quarter-screen steps. With
				// screenWidth 1080 and currentIndex 1, dragging right at position 1 and offset 0.5
				// gives 0.5*270 + 1*270 = 405; dragging back at position 0 and offset 0.75 gives
				// -0.25*270 + 270 = 202. Position and currentIndex pairs not listed here, such as
				// a tab tap that jumps several pages, leave the margin as it was.
				android.widget.LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) mTabLineIv
						.getLayoutParams();
				if (currentIndex == 0 && position == 0) {// 0->1
					lp.leftMargin = (int) (positionOffset
							* (screenWidth * 1.0 / 4) + currentIndex
							* (screenWidth / 4));
				} else if (currentIndex == 1 && position == 0) {// 1->0
					lp.leftMargin = (int) (-(1 - positionOffset)
							* (screenWidth * 1.0 / 4) + currentIndex
							* (screenWidth / 4));

				} else if (currentIndex == 1 && position == 1) { // 1->2
					lp.leftMargin = (int) (positionOffset
							* (screenWidth * 1.0 / 4) + currentIndex
							* (screenWidth / 4));
				} else if (currentIndex == 2 && position == 1) { // 2->1
					lp.leftMargin = (int) (-(1 - positionOffset)
							* (screenWidth * 1.0 / 4) + currentIndex
							* (screenWidth / 4));
				} else if (currentIndex == 2 && position == 2) { // 2->3
					lp.leftMargin = (int) (positionOffset
							* (screenWidth * 1.0 / 4) + currentIndex
							* (screenWidth / 4));
				} else if (currentIndex == 3 && position == 2) { // 3->2
					lp.leftMargin = (int) (-(1 - positionOffset)
							* (screenWidth * 1.0 / 4) + currentIndex
							* (screenWidth / 4));
				}
				mTabLineIv.setLayoutParams(lp);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	/**
	 * 重置标签文字颜色
	 */
	private void resetTextView() {
		// Resets the label colours before onPageSelected highlights the chosen one, so exactly one
		// tab stays highlighted.
		chatText.setTextColor(Color.WHITE);
		noticeText.setTextColor(Color.WHITE);
		vipText.setTextColor(Color.WHITE);
		currText.setTextColor(Color.WHITE);
	}

	/**
	 * Hides only the portrait overlay controls and closes any open settings popup; the landscape
	 * title, count and bar are not affected.
	 */
	private void hideView() {
		backLin.setVisibility(View.GONE);
		fullScreenImage.setVisibility(View.GONE);
		onLineNumText.setVisibility(View.GONE);
		setImage.setVisibility(View.GONE);
		titleText.setVisibility(View.GONE);
		barrageText.setVisibility(View.GONE);
		if (mLiveSetWindow != null) {
			mLiveSetWindow.dismiss();
		}
	}

	/**
	 * onLineNumText is made visible first and then set again by the orientation branch, because in
	 * landscape the count is shown by landscapeOnLineNumText instead.
	 */
	private void showView() {
		backLin.setVisibility(View.VISIBLE);
		fullScreenImage.setVisibility(View.VISIBLE);
		onLineNumText.setVisibility(View.VISIBLE);
		setImage.setVisibility(View.VISIBLE);
		if (isLandscape) {
			titleText.setVisibility(View.GONE);
			barrageText.setVisibility(View.VISIBLE);
			onLineNumText.setVisibility(View.GONE);
		} else {
			titleText.setVisibility(View.VISIBLE);
			barrageText.setVisibility(View.GONE);
			onLineNumText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置tab指示线的宽度
	 */
	private void initTabLineWidth() {
		// Reads the display size into screenWidth and screenHeight and makes the tab indicator one
		// quarter wide, e.g. 1080 / 4 = 270 px.
		DisplayMetrics dpMetrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay()
				.getMetrics(dpMetrics);
		screenWidth = dpMetrics.widthPixels;
		screenHeight = dpMetrics.heightPixels;
		android.widget.LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) mTabLineIv
				.getLayoutParams();
		lp.width = screenWidth / 4;
		mTabLineIv.postInvalidate();
	}

	/**
	 * hideRunnable is posted on this handler. onClick and onConfigurationChanged remove it so that
	 * a pending auto-hide does not fire after the controls change state.
	 */
	private Handler hideHandler = new Handler();
	/**
	 * Set only in onConfigurationChanged, and read by showView, the back button, onKeyDown and the
	 * video size handling.
	 */
	private boolean isLandscape = false;
	private Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			hideView();
		}
	};
	private RelativeLayout parentLiveLin;
	/**
	 * True from a full-screen tap until the next configuration change; it tells that change to
	 * re-register the sensor listener the tap removed.
	 */
	private boolean isFullScreenBtn = false;
	/**
	 * An empty path makes initPlayContext turn on the player proxy; a non-empty path is played
	 * directly.
	 */
	private String path = "";
	/**
	 * Saved by stopAndRelease and used by createOnePlayer to seek back after the player is
	 * recreated.
	 */
	private long lastPosition;// 上次的播放位置
	private String liveTitle;
	private String liveNum;
	private Bundle mBundle;
	private ISplayer player;
	/**
	 * Filled from state 0 events; both stay 0 until the first size event, and the sizing code
	 * checks playerWidth before dividing by it.
	 */
	private int playerWidth;
	private int playerHeight;
	private PlayContext playContext;
	private String radom;
	private RandomColumnar randomView;
	/**
	 * Created lazily when state 252 arrives, as either a panoramic view or a ReSurfaceView, and
	 * reused while its type still matches.
	 */
	private SurfaceView videoView;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping a tab switches pages. Every tab except chat also closes the chat fragment's
		// emoji tool and strip, and any tab closes an open share panel.
		case R.id.studio_viewpager_top_chat_lin:
			mPageVp.setCurrentItem(0);
			if (shareLin.getVisibility() == View.VISIBLE) {
				shareLin.setVisibility(View.GONE);
			}
			break;
		case R.id.studio_viewpager_top_notice_lin:
			mPageVp.setCurrentItem(1);
			mChatFg.getAddFaceToolView().setVisibility(View.GONE);
			mChatFg.onStripBackPressed();
			if (shareLin.getVisibility() == View.VISIBLE) {
				shareLin.setVisibility(View.GONE);
			}
			break;
		case R.id.studio_viewpager_top_vip_lin:
			mPageVp.setCurrentItem(2);
			mChatFg.getAddFaceToolView().setVisibility(View.GONE);
			mChatFg.onStripBackPressed();
			if (shareLin.getVisibility() == View.VISIBLE) {
				shareLin.setVisibility(View.GONE);
			}
			break;
		case R.id.studio_viewpager_top_curr_lin:
			mPageVp.setCurrentItem(3);
			mChatFg.getAddFaceToolView().setVisibility(View.GONE);
			mChatFg.onStripBackPressed();
			if (shareLin.getVisibility() == View.VISIBLE) {
				shareLin.setVisibility(View.GONE);
			}
			break;
		// In landscape the back control only rotates to portrait; only in portrait does it finish
		// the activity.
		case R.id.studio_live_back_lin:
			if (isLandscape) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else {
				finish();
			}
			break;
		// Tapping the video area toggles the controls. Showing them schedules a hide after 3
		// seconds, hiding them removes the pending hide, and the share panel is closed either way.
		case R.id.studio_live_parent_lin:
			if (backLin.getVisibility() == View.GONE) {
				showView();
				hideHandler.postDelayed(hideRunnable, 3000);
				if (shareLin.getVisibility() == View.VISIBLE) {
					shareLin.setVisibility(View.GONE);
				}
			} else {
				hideView();
				hideHandler.removeCallbacks(hideRunnable);
				if (shareLin.getVisibility() == View.VISIBLE) {
					shareLin.setVisibility(View.GONE);
				}
			}
			break;
		case R.id.studio_live_set:
			// A new popup is built on each tap and given the views it works on. It is placed with
			// RIGHT|TOP gravity at 8dp and 65dp offsets, converted to pixels for the current
			// density.
			mLiveSetWindow = new LiveSetPopupWindow(StudioActivity.this,
					shareLin, mChatFg, liveLin, parentLiveLin, randomView,
					noNetImage);
			mLiveSetWindow.showAtLocation(
					setImage,
					Gravity.RIGHT | Gravity.TOP,
					(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
							8, getResources().getDisplayMetrics()), (int) TypedValue
							.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 65,
									getResources().getDisplayMetrics()));
			break;
		case R.id.studio_live_full_screen:
			// The accelerometer listener is removed while the forced orientation takes effect;
			// onConfigurationChanged re-registers it because isFullScreenBtn is set here.
			sm.unregisterListener(listener);
			isFullScreenBtn = true;
			if (!isLandscape) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				if (mChatFg != null) {
					mChatFg.customToast("已切换至全屏播放");
				}
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				if (mChatFg != null) {
					mChatFg.customToast("已退出全屏播放");
				}
			}
			break;
		case R.id.studio_live_barrage_text:
			// Toggles the barrage layer and gives the button the matching colour, icon and
			// background. setBounds is required because setCompoundDrawables draws with the
			// drawable's own bounds.
			if (barrageFram.getVisibility() == View.VISIBLE) {
				barrageFram.setVisibility(View.GONE);
				barrageText.setTextColor(getResources().getColor(R.color.white));
				Drawable drawable = getResources().getDrawable(
						R.drawable.studio_live_barrage);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				barrageText.setCompoundDrawables(null, null, drawable, null);
				barrageText
						.setBackgroundResource(R.drawable.studio_live_barrage_bg_shape);
			} else {
				barrageFram.setVisibility(View.VISIBLE);
				barrageText.setTextColor(getResources().getColor(
						R.color.base_color));
				Drawable drawable = getResources().getDrawable(
						R.drawable.studio_live_barrage_show);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				barrageText.setCompoundDrawables(null, null, drawable, null);
				barrageText
						.setBackgroundResource(R.drawable.studio_live_barrage_blue_bg_shape);
			}
			break;
		case R.id.studio_live_no_net_image:
			// Retry: if there is still no connection the placeholder stays; otherwise playback
			// restarts, the progress bar and container come back, and the barrage layer is closed.
			if (!checkNet(this)) {
				hideNet();
			} else {
				if (player != null) {
					player.resetPlay("重新播放");
				}
				noNetImage.setVisibility(View.GONE);
				randomView.setVisibility(View.GONE);
				if (mProgressBar.getVisibility() == View.GONE) {
					mProgressBar.setVisibility(View.VISIBLE);
				}
				if (liveLin.getVisibility() == View.GONE) {
					liveLin.setVisibility(View.VISIBLE);
				}
				if (barrageFram.getVisibility() == View.VISIBLE) {
					barrageFram.setVisibility(View.GONE);
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key follows this chain in order: close the emoji panel, then the strip, then the
		// share panel, then leave landscape. The key is consumed in each of these cases, and only
		// when none applies does default handling run.
		if (currentIndex == 0 && mChatFg.isFaceVisible) {
			mChatFg.onBackPressed();
		} else if (currentIndex == 0 && mChatFg.stripLin.getVisibility() == View.VISIBLE) {
			mChatFg.onStripBackPressed();
		} else if (shareLin.getVisibility() == View.VISIBLE) {
			shareLin.setVisibility(View.GONE);
		} else if (isLandscape) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	private void loadDataFromIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			// The bundle travels under DATA. If it is missing, only a toast appears: path stays ""
			// and the title and count stay null.
			mBundle = intent.getBundleExtra(DATA);
			if (mBundle == null) {
				Toast.makeText(this, "no data", Toast.LENGTH_LONG).show();
			} else {
				path = mBundle.getString("path");
				liveTitle = mBundle.getString("liveTitle");
				liveNum = mBundle.getString("liveNum");
				radom = mBundle.getString("radom");
				// The value is forwarded to the chat fragment only when it is non-empty; mChatFg
				// exists because init ran first.
				if (!TextUtils.isEmpty(radom)) {
					mChatFg.setRadom(radom);
				}
			}
		}
	}

	private void initPlayContext() {
		playContext = new PlayContext(this);
		// With no path the live library resolves the stream through its proxy; a direct path skips
		// the proxy.
		boolean isLiveLibPlayer = TextUtils.isEmpty(path);
		playContext.setUsePlayerProxy(isLiveLibPlayer);
	}

	@Override
	protected void onResume() {
		// Resuming re-attaches the sensor listener, restarts a paused player and shows the barrage
		// layer; onPause undoes each of these steps.
		sm.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_UI);
		super.onResume();
		if (player != null) {
			player.start();
		}
		mDanmakuView.show();
	}

	@Override
	protected void onPause() {
		sm.unregisterListener(listener);
		super.onPause();
		if (player != null) {
			player.pause();
		}
		mDanmakuView.hide();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the play context, clears pending barrage items, stops the random view's timer
		// and unregisters the connectivity receiver added in initData.
		if (playContext != null) {
			playContext.destory();
		}
		mDanmakuView.clear();
		randomView.cancelTimer();
		unregisterReceiver(myReceiver);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Every rotation hides the controls, removes the pending auto-hide and closes the barrage
		// layer, so each branch below starts from the same state.
		hideView();
		hideHandler.removeCallbacks(hideRunnable);
		barrageFram.setVisibility(View.GONE);
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			isLandscape = false;
			if (isFullScreenBtn) {
				sm.registerListener(listener, sensor,
						SensorManager.SENSOR_DELAY_UI);
			}
			isFullScreenBtn = false;
			fullScreenImage.setImageDrawable(getResources().getDrawable(
					R.drawable.studio_live_full_screen));
			landscapeTitleText.setVisibility(View.GONE);
			linView.setVisibility(View.GONE);
			landscapeOnLineNumText.setVisibility(View.GONE);
			android.widget.RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) liveLin
					.getLayoutParams();
			android.widget.LinearLayout.LayoutParams lp1 = (android.widget.LinearLayout.LayoutParams) parentLiveLin
					.getLayoutParams();
			// Portrait sizing follows the video's aspect ratio once it is known, e.g. 1080 * 360 /
			// 640 = 607 px for a 640x360 stream, and falls back to 16:9 before that.
			if (videoView != null && playerWidth != 0) {
				lp.height = (screenWidth * playerHeight) / playerWidth;
				lp.width = screenWidth;
				lp1.height = (screenWidth * playerHeight) / playerWidth;
				lp1.width = screenWidth;
			} else {
				lp.height = (screenWidth * 9) / 16;
				lp.width = screenWidth;
				lp1.height = (screenWidth * 9) / 16;
				lp1.width = screenWidth;
			}
		}
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mChatFg.hideInputManager(this);
			// Landscape sizing swaps the portrait values: the width is screenHeight and the height
			// is screenWidth minus the status bar, e.g. 1920 x (1080 - 72) = 1920 x 1008.
			android.widget.RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) liveLin
					.getLayoutParams();
			lp.height = screenWidth
					- MyApplication.getInstance().getStatusBarHeight();
			lp.width = screenHeight;

			android.widget.LinearLayout.LayoutParams lp1 = (android.widget.LinearLayout.LayoutParams) parentLiveLin
					.getLayoutParams();
			lp1.height = screenWidth
					- MyApplication.getInstance().getStatusBarHeight();
			lp1.width = screenHeight;

			// The barrage layer is stretched to the same full-screen size so scrolling comments
			// cover the video.
			android.widget.RelativeLayout.LayoutParams lp2 = (android.widget.RelativeLayout.LayoutParams) barrageFram
					.getLayoutParams();
			lp2.height = screenWidth
					- MyApplication.getInstance().getStatusBarHeight();
			lp2.width = screenHeight;
			isLandscape = true;
			if (isFullScreenBtn) {
				sm.registerListener(listener, sensor,
						SensorManager.SENSOR_DELAY_UI);
			}
			guideFrame.setVisibility(View.GONE);
			isFullScreenBtn = false;
			fullScreenImage.setImageDrawable(getResources().getDrawable(
					R.drawable.studio_live_vertical_screen));
			titleText.setVisibility(View.GONE);
			landscapeTitleText.setVisibility(View.VISIBLE);
			linView.setVisibility(View.VISIBLE);
			landscapeOnLineNumText.setVisibility(View.VISIBLE);
			// barrageFram was hidden at the top of this method, so this first branch is the one
			// taken, and it resets the barrage button to its off look.
			if (barrageFram.getVisibility() == View.GONE) {
				barrageFram.setVisibility(View.GONE);
				barrageText.setTextColor(getResources().getColor(R.color.white));
				Drawable drawable = getResources().getDrawable(
						R.drawable.studio_live_barrage);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				barrageText.setCompoundDrawables(null, null, drawable, null);
				barrageText
						.setBackgroundResource(R.drawable.studio_live_barrage_bg_shape);
			} else {
				barrageFram.setVisibility(View.VISIBLE);
				barrageText.setTextColor(getResources().getColor(
						R.color.base_color));
				Drawable drawable = getResources().getDrawable(
						R.drawable.studio_live_barrage_show);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				barrageText.setCompoundDrawables(null, null, drawable, null);
				barrageText
						.setBackgroundResource(R.drawable.studio_live_barrage_blue_bg_shape);
			}
		}
	}

	/**
	 * The position is read before stop, and the player is set to null afterwards so that
	 * surfaceCreated builds a new one instead of reusing a released instance.
	 */
	private void stopAndRelease() {
		if (player != null) {
			lastPosition = player.getCurrentPosition();
			player.stop();
			player.reset();
			player.release();
			player = null;
		}
	}

	private void createOnePlayer(Surface surface) {
		// PlayerFactory gets this activity as its state listener, so every event reaches
		// videoState. The surface is null on the first call and the holder's surface on
		// recreation.
		player = PlayerFactory.createOnePlayer(playContext, mBundle, this,
				surface);
		if (!TextUtils.isEmpty(path)) {
			playContext.setUsePlayerProxy(false);
		}
		player.setDataSource(path);
		// The player seeks back only when a saved position exists and the bundle's playMode is
		// 4100; otherwise it restarts from the stream's start.
		if (lastPosition > 0
				&& mBundle.getInt("playMode") == 4100) {
			player.seekTo(lastPosition);
		}
		// Preparation is asynchronous, and its progress and the start signal arrive later as state
		// codes in handlePlayerEvent.
		player.prepareAsync();
	}

	private void initPanoVideoView() {
		// A new panoramic view is built only when none exists or the current one is of another
		// type, so repeated 252 events reuse it.
		if (videoView == null || (!(videoView instanceof PanoVideoView))) {
			final PanoVideoView panoVideoView = new PanoVideoControllerView(
					this);
			panoVideoView.registerSurfacelistener(new ISurfaceListener() {
				@Override
				public void setSurface(Surface sf) {
					// The panoramic view renders into a surface of its own, which it hands to the
					// player here instead of through surfaceCallback.
					player.setDisplay(sf);
				}
			});
			panoVideoView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View view, MotionEvent motionEvent) {
					// Touches go to the view's own pano handling, and its return value decides
					// whether the touch is consumed.
					return panoVideoView.onPanoTouch(view, motionEvent);
				}
			});
			panoVideoView.setTapUpListener(new OnPanoViewTapUpListener() {

				@Override
				public void onSingleTapUp(MotionEvent motionEvent) {
				}
			});
			panoVideoView.init();
			videoView = panoVideoView;
			addVideoView();
		}
	}

	private void initNormalVideoView() {
		// The local variable shadows the field until the assignment below, so addVideoView works
		// on the new view.
		if (videoView == null || (!(videoView instanceof ReSurfaceView))) {
			ReSurfaceView videoView = new ReSurfaceView(this);
			videoView.setVideoContainer(null);
			this.videoView = videoView;
			addVideoView();
		}
	}

	private void addVideoView() {
		// The callback is attached before the view joins the hierarchy, so surfaceCreated fires
		// once the view is attached.
		videoView.getHolder().addCallback(surfaceCallback);
		int width = screenWidth;
		int height = width * 9 / 16;
		// By default the video fills the container.
		RelativeLayout.LayoutParams vdp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// The video is fitted inside a screenWidth x 16:9 box with its aspect ratio kept. For a
		// 1080x607 box and 640x480 video, min(1.6875, 1.2646) gives 809x607. Until the size is
		// known the view fills the container.
		if (player.getVideoWidth() != 0 && player.getVideoHeight() != 0) {
			double ratio = Math.min((double) width / player.getVideoWidth(),
					(double) height / player.getVideoHeight());
			vdp = new RelativeLayout.LayoutParams((int) (ratio
					* player.getVideoWidth()), (int) (ratio
					* player.getVideoHeight()));
		}
		vdp.addRule(RelativeLayout.CENTER_IN_PARENT);
		liveLin.getLayoutParams().width = width;
		liveLin.getLayoutParams().height = height;
		liveLin.addView(videoView, vdp);
	}


	/**
	 * Ties the player's life to the surface: a destroyed surface releases the player, and a new
	 * surface either re-attaches it or recreates it from lastPosition.
	 */
	private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			stopAndRelease();
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			if (player != null) {
				player.setDisplay(holder.getSurface());
			} else {
				createOnePlayer(holder.getSurface());
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			if (player != null) {
				// Reports the new surface size to the player after the surface has been created
				// and laid out.
				PlayerParamsHelper.setViewSizeChange(player, width, height);
			}
		}
	};

	@Override
	public void videoState(int state, Bundle bundle) {
		// Each state goes to all three handlers, so a code such as 400 can be acted on by more
		// than one of them.
		handleVideoInfoEvent(state, bundle);
		handlePlayerEvent(state, bundle);
		handleLiveEvent(state, bundle);
	}

	private void handleVideoInfoEvent(int state, Bundle bundle) {// 视频相关信息
		switch (state) {
		case 400:// 主播不在家
			int errorCode = bundle.getInt("errorCode");
			String errorMsg = bundle.getString("errorMsg");
			Toast.makeText(this, "主播不在家", Toast.LENGTH_SHORT).show();
			// The anchor image replaces the placeholder's no-network icon, and hideNet then shows
			// it in place of the player.
			noNetImage.setImageResource(R.drawable.studio_live_no_anchor);
			hideNet();
			break;
		case 4000:// 清晰度信息
			if (playContext != null) {
				Map<Integer, String> definationsMap = playContext
						.getDefinationsMap();
				if (definationsMap != null && definationsMap.entrySet() != null) {
					Iterator<Map.Entry<Integer, String>> it = definationsMap
							.entrySet().iterator();
					while (it != null && it.hasNext()) {
						Map.Entry<Integer, String> item = it.next();
						Integer key = item.getKey();
						String value = item.getValue();
					}
				}
			}
			break;
		default:
			break;
		}
	}

	private void handlePlayerEvent(int state, Bundle bundle) {// 播放事件
		boolean isPano = false;
		switch (state) {
		case 0:// 视频尺寸变化
			if (videoView != null && player != null) {
				// Stores the reported video size. In portrait the height follows that ratio, e.g.
				// 1080 * 720 / 1280 = 607 px; in landscape the containers use the same full-screen
				// sizing as onConfigurationChanged.
				playerWidth = bundle.getInt("width");
				playerHeight = bundle.getInt("height");
				if (!isLandscape) {
					android.widget.RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) liveLin
							.getLayoutParams();
					if (playerWidth != 0) {
						lp.height = (screenWidth * playerHeight)
								/ playerWidth;
						android.widget.LinearLayout.LayoutParams lp1 = (android.widget.LinearLayout.LayoutParams) parentLiveLin
								.getLayoutParams();
						lp1.height = (screenWidth * playerHeight)
								/ playerWidth;
					}
				} else {
					android.widget.RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) liveLin
							.getLayoutParams();
					lp.height = screenWidth
							- MyApplication.getInstance()
									.getStatusBarHeight();
					lp.width = screenHeight;
					android.widget.LinearLayout.LayoutParams lp1 = (android.widget.LinearLayout.LayoutParams) parentLiveLin
							.getLayoutParams();
					lp1.height = screenWidth
							- MyApplication.getInstance()
									.getStatusBarHeight();
					lp1.width = screenHeight;
				}
			}
			break;
		case 2:
			// Shows the video container and removes the loading spinner.
			liveLin.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.GONE);
			break;
		case 4:
			if (player != null) {
				player.start();
			}
			break;
		case 252:// 视频播放内容开始，显示视频容器
			if (bundle != null) {
				isPano = bundle.getBoolean("pano", false);
			}
			// The event bundle's "pano" flag or the intent's "local_pano" flag selects the
			// panoramic view; the chosen view is then registered with the play context.
			if (isPano || mBundle.getBoolean("local_pano")) {
				initPanoVideoView();
			} else {
				initNormalVideoView();
			}
			playContext.setVideoContentView(videoView);
			break;
		case 400:// 播放错误
			int errorCode = bundle.getInt("errorCode");
			String errorMsg = bundle.getString("errorMsg");
			break;
		default:
			break;
		}
	}

	private void handleLiveEvent(int state, Bundle bundle) {// 直播相关事件
		String liveId;
		switch (state) {
		case 4001:// 取直播信息，设置LiveId
			// Takes the first playable entry from the action info and gives its id to the play
			// context; if no entry is playable, no id is set.
			ActionInfo action = playContext.getActionInfo();
			LiveInfo firstCanPlayLiveInfo = action.getFirstCanPlayLiveInfo();
			if (firstCanPlayLiveInfo != null) {
				liveId = firstCanPlayLiveInfo.getLiveId();
				playContext.setLiveId(liveId);
			}
			break;
		case 4209:
			liveId = bundle.getString("liveId");
			break;
		default:
			break;
		}
	}

	/**
	 * 自定义弹幕的参数
	 * 
	 * @param text
	 */
	public void onFragmentAction(String text) {
		// Chat text gets its emoji codes parsed and turned into a spannable before it becomes a
		// barrage item at the head of the view's queue.
		EmojiParser ep = EmojiParser.getInstance(this);
		text = ep.parseEmoji(text);
		SpannableString spannableString = ParseEmojiMsgUtil
				.getExpressionString(this, text);
		DanmakuItem item = new DanmakuItem(this, spannableString,
				mDanmakuView.getWidth(), 0, R.color.white, 18, 1f);
		mDanmakuView.addItemToHead(item);
	}

	public void setOnlineNum(String text) {
		// The count shown is the intent's base count plus the text, e.g. "120" and "5" show 125. A
		// null or non-numeric value in either makes Integer.valueOf throw NumberFormatException.
		onLineNumText.setText(String.valueOf(Integer.valueOf(liveNum)
				+ Integer.valueOf(text)));
		landscapeOnLineNumText.setText(String.valueOf(Integer.valueOf(liveNum)
				+ Integer.valueOf(text)));
	}

	/**
	 * 注册网络变化的监听
	 */
	private void registerReceiver() {
		// Listens for the platform's connectivity-change broadcast; the receiver is kept in
		// myReceiver so onDestroy can unregister it.
		IntentFilter filter = new IntentFilter(
				"android.net.conn.CONNECTIVITY_CHANGE");
		myReceiver = new ConnectionChangeReceiver();
		registerReceiver(myReceiver, filter);
		// 注册广播接收
	}

	/**
	 * 检查手机上是否安装了指定的软件
	 * 
	 * @param context
	 * @param packageName
	 *            ：应用包名
	 * @return
	 */
	private boolean isAvailable(Context context, String packageName) {
		// 获取packagemanager
		final PackageManager packageManager = context.getPackageManager();
		// 获取所有已安装程序的包信息
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		// Scans every installed package, comparing names case-insensitively, and returns false
		// when none matches.
		for (int i = 0; i < pinfo.size(); i++) {
			String pn = pinfo.get(i).packageName;
			if (pn.equalsIgnoreCase(packageName)) {
				return true;
			}
		}
		return false;
	}

	public void hideNet() {
		// Replaces the player area with the tappable placeholder and hides the random view,
		// spinner and barrage layer; the retry tap is handled in onClick.
		noNetImage.setVisibility(View.VISIBLE);
		randomView.setVisibility(View.GONE);
		if (mProgressBar.getVisibility() == View.VISIBLE) {
			mProgressBar.setVisibility(View.GONE);
		}
		if (liveLin.getVisibility() == View.VISIBLE) {
			liveLin.setVisibility(View.GONE);
		}
		if (barrageFram.getVisibility() == View.VISIBLE) {
			barrageFram.setVisibility(View.GONE);
		}
	}

	public void remindWifi() {
		Toast.makeText(this, "当前为2G/3G/4G网络继续播放会消耗手机流量",
				Toast.LENGTH_SHORT).show();
	}

	// =================================================分享回调

	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {

			// The success toast is chosen by the platform's enum name; a platform not in this list
			// gets no toast.
			if (platform.name().equals("WEIXIN")) {
				Toast.makeText(StudioActivity.this, "微信分享成功", Toast.LENGTH_SHORT).show();
			} else if (platform.name().equals("WEIXIN_CIRCLE")) {
				Toast.makeText(StudioActivity.this, "微信朋友圈分享成功", Toast.LENGTH_SHORT).show();
			} else if (platform.name().equals("SINA")) {
				Toast.makeText(StudioActivity.this, "新浪微博分享成功", Toast.LENGTH_SHORT).show();
			} else if (platform.name().equals("QQ")) {
				Toast.makeText(StudioActivity.this, "QQ分享成功", Toast.LENGTH_SHORT).show();
			} else if (platform.name().equals("QZONE")) {
				Toast.makeText(StudioActivity.this, "QQ空间分享成功", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(StudioActivity.this, "分享失败啦", Toast.LENGTH_SHORT).show();

		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(StudioActivity.this, "分享取消了", Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result to the share SDK, so shares that returned through another activity
		// still reach umShareListener.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Adds a floating advice badge that rises through adviceFram for 5 seconds and then bursts.
	 * Tapping it opens the advice screen, or the login screen first.
	 */
	@SuppressLint("NewApi")
	public void doAnimation(String time) {
		mExplosionField = ExplosionField.attach2Window(this);
		final View layout = inflaterDl.inflate(R.layout.studio_advice_view, null);
		TextView text = (TextView) layout.findViewById(R.id.studio_advice_time_text);
		// Shows six characters ending three before the string's end, e.g. a value ending in "
		// 10:20:30" shows " 10:20". A string shorter than 9 characters throws
		// StringIndexOutOfBoundsException.
		text.setText(time.subSequence(time.length() - 9,
				time.length() - 3)
				+ "发布");
		FrameLayout.LayoutParams lytp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		lytp.gravity = Gravity.BOTTOM;
		// The negative bottom margin starts the badge below the visible area until the animator
		// places it.
		lytp.bottomMargin = -screenHeight;
		// The left edge is random in [80dp, screenWidth) and is moved 80dp left when fewer than
		// 80dp remain to the right. At density 3 with a 1080 px screen it falls in 240 to 840 px,
		// e.g. 900 becomes 660. nextInt throws if the screen is not wider than 80dp.
		int left = new Random().nextInt(screenWidth - dp2px(80))+dp2px(80);
		if(screenWidth-left<dp2px(80)){
			lytp.leftMargin = left-dp2px(80);
		}else{
			lytp.leftMargin =left;
		}
		layout.setLayoutParams(lytp);
		adviceFram.addView(layout);
		layout.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				// A logged-in user goes straight to the advice screen. Others reach the login
				// screen with "togo" set to "advice", and only before Lollipop with a custom enter
				// animation.
				if(MyApplication.getInstance().isLogin()){
					it.setClass(StudioActivity.this, AdviceTrackActivity.class);
					startActivity(it);
				}else{
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
						it.setClass(StudioActivity.this,
								LoginActivity.class);
						it.putExtra("togo", "advice");
						startActivity(it);
						overridePendingTransition(
								R.anim.loging_enter_anim, 0);
					} else {
						it.setClass(StudioActivity.this,
								VersonLoginActivity.class);
						it.putExtra("togo", "advice");
						startActivity(it);
					}
				}
				v.setVisibility(View.GONE);
				// Each badge keeps its own animator as its tag. Cancelling a running animator
				// still calls onAnimationEnd, so a tapped badge is exploded and removed too.
				((ValueAnimator) v.getTag()).cancel();
			}
		});
		animator = ValueAnimator.ofInt(
				screenHeight, 0);
		// The tag lets the click handler cancel this badge's own animator, because the animator
		// field is overwritten by each later badge.
		layout.setTag(animator);
		animator.setDuration(5000);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// The animated value goes from screenHeight down to 0, and the badge's top edge is
				// set to it with layout(), which bypasses the layout params.
				int curValue = Integer.valueOf(String
						.valueOf(animation
								.getAnimatedValue()));
				layout.layout(layout.getLeft(),
						curValue,
						layout.getRight(),
						curValue
								+ layout.getHeight());
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationEnd(Animator animation) {
				// Runs on both natural end and cancel: the explosion is drawn from the badge,
				// which is then hidden and removed from adviceFram.
				mExplosionField.explode(layout);
				layout.setScaleX(1.0f);
				layout.setScaleY(1.0f);
				layout.setAlpha(255.0f);
				layout.setVisibility(View.GONE);
				adviceFram.removeView(layout);
			}

			@Override
			public void onAnimationStart(Animator animation) {
			}
		});
		animator.start();
	}
	/**
	 * Converts dp to pixels with the current density, truncating, e.g. 80dp at density 3 gives
	 * 240.
	 */
	private int dp2px(int dp){
		return (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources()
				.getDisplayMetrics());
	}
}
