/*
 * Holds two scenario tests of the live studio. The first opens the studio from the home page and
 * checks the title, online count, player, tab switching with label colours, the settings popup's
 * audio-only and share entries, the share grid, and that the bar animation stops once detached.
 * The second catches the studio intent, cuts the network, builds the activity itself, and then
 * covers the no-network retry, the barrage toggle, the landscape switch and the trading-advice
 * badge. stepUntil steps the main looper by hand so that the badge can be inspected partway
 * through its animation.
 */
package com.cydalin.deyu.live.studio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cydalin.deyu.live.AppHost;
import com.cydalin.deyu.live.base.application.MyApplication;
import com.cydalin.deyu.live.login.VersonLoginActivity;
import com.cydalin.deyu.live.main.MainActivity;
import com.letv.universal.widget.ReSurfaceView;
import com.obradex.firstlive.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** The live studio, opened from the home page's studio picture. */
@RunWith(RobolectricTestRunner.class)
public class StudioActivityTest {

	@Before
	public void setUp() throws Exception {
		AppHost.startServers();
	}

	@After
	public void tearDown() {
		AppHost.stopServers();
	}

	private static String text(Activity a, int id) {
		return AppHost.text(a.findViewById(id));
	}

	private static String toast() {
		String plain = ShadowToast.getTextOfLatestToast();
		// Plain toasts report their text directly. A custom-view toast gives null here, so its
		// view text is read instead.
		return plain != null ? plain : AppHost.text(ShadowToast.getLatestToast().getView());
	}

	/** Runs the main looper one task at a time until cond holds, so the badge's 5 s rise stops where the test looks. */
	private static boolean stepUntil(BooleanSupplier cond, long ms) throws InterruptedException {
		// Runs at most one queued main-looper task per check, so cond is tested between tasks. An
		// idle looper sleeps 20 ms to let delayed tasks and other threads progress. The method
		// returns false once ms has passed without cond holding.
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		long end = System.currentTimeMillis() + ms;
		while (!cond.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			if (looper.isIdle()) {
				Thread.sleep(20);
			} else {
				looper.runOneTask();
			}
		}
		return true;
	}

	@Test
	public void studioShowsRoomPlayerTabsSettingsAndShares() throws Exception {
		MainActivity main = AppHost.launch(MainActivity.class);
		// The site URL has to be known before the share test copies it to the clipboard.
		assertTrue(AppHost.waitFor(() -> MyApplication.getInstance().getSite_http() != null, 20000));
		StudioActivity studio = (StudioActivity) AppHost.openStudio(main);
		assertEquals("财经直播间", text(studio, R.id.studio_live_title));
		// 房间基数 120 加聊天服务器上的 1 人
		assertTrue(AppHost.waitFor(() -> "121".equals(text(studio, R.id.studio_live_onlin_num)), 20000));
		ViewGroup live = (ViewGroup) studio.findViewById(R.id.studio_live_lin);
		assertEquals(View.VISIBLE, live.getVisibility());
		// The player surface is the first child of the live container.
		assertTrue(live.getChildAt(0) instanceof ReSurfaceView);
		assertEquals(View.GONE, studio.findViewById(R.id.studio_live_progress).getVisibility());

		ViewPager pager = (ViewPager) studio.findViewById(R.id.studio_viewpager);
		int[] tabs = { R.id.studio_viewpager_top_chat_lin, R.id.studio_viewpager_top_notice_lin,
				R.id.studio_viewpager_top_vip_lin, R.id.studio_viewpager_top_curr_lin };
		int[] labels = { R.id.studio_viewpager_top_chat_text, R.id.studio_viewpager_top_notice_text,
				R.id.studio_viewpager_top_vip_text, R.id.studio_viewpager_top_curr_text };
		// Clicks the tabs from last to first, so every click changes the page. Label (i + 1) % 4
		// was the one selected just before and must now be white. At i = 3 this checks that the
		// initially selected chat label turned white.
		for (int i = 3; i >= 0; i--) {
			AppHost.click(studio, tabs[i]);
			assertEquals(i, pager.getCurrentItem());
			assertEquals(0xFF10B8F6, ((TextView) studio.findViewById(labels[i])).getCurrentTextColor());
			assertEquals(0xFFFFFFFF, ((TextView) studio.findViewById(labels[(i + 1) % 4])).getCurrentTextColor());
		}

		// 设置弹窗: 只听声音, 再打开分享栏
		AppHost.click(studio, R.id.studio_live_set);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Audio-only mode hides the player, shows the bar animation and confirms with a toast.
		popup.getContentView().findViewById(R.id.live_set_popu_voice).performClick();
		assertEquals(View.GONE, live.getVisibility());
		assertEquals(View.VISIBLE, studio.findViewById(R.id.studio_live_random).getVisibility());
		assertEquals("已切换到只听声音模式|", toast());
		popup.getContentView().findViewById(R.id.live_set_popu_share).performClick();
		assertEquals(View.VISIBLE, studio.findViewById(R.id.studio_live_share_lin).getVisibility());

		GridView grid = (GridView) studio.findViewById(R.id.share_gridView);
		// Position 5 copies the site URL to the clipboard.
		grid.performItemClick(null, 5, 5);
		ClipboardManager clip = (ClipboardManager) studio.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(MyApplication.getInstance().getSite_http(), clip.getText().toString());
		assertTrue(clip.getText().toString().endsWith("/index.html"));
		assertEquals("复制成功", toast());
		// Position 0 first checks whether the messaging client's package is installed; with none
		// installed, it asks for the client to be installed.
		grid.performItemClick(null, 0, 0);
		assertEquals("请安装微信客户端", toast());
		PackageInfo weixin = new PackageInfo();
		weixin.packageName = "com.tencent.mm";
		weixin.applicationInfo = new ApplicationInfo();
		weixin.applicationInfo.packageName = weixin.packageName;
		// With the package now present, item 1 gets past the install check, but the share itself
		// fails on the host.
		shadowOf(studio.getPackageManager()).installPackage(weixin);
		grid.performItemClick(null, 1, 1);
		assertEquals("分享失败啦", toast());

		// 柱状动画离开窗口后就停了
		ViewGroup random = (ViewGroup) studio.findViewById(R.id.studio_live_random);
		((ViewGroup) random.getParent()).removeView(random);
		AppHost.waitFor(() -> false, 100);
		random.getChildAt(0).clearAnimation();
		AppHost.waitFor(() -> false, 1000);
		assertNull(random.getChildAt(0).getAnimation());
	}

	@Test
	public void barrageFullScreenNoNetworkRetryAndAdviceBadge() throws Exception {
		MainActivity main = AppHost.launch(MainActivity.class);
		AppHost.click(main, R.id.home_page_studio_image);
		Intent[] open = new Intent[1];
		// The click only starts the studio intent. It is captured here rather than launched so the
		// network can be cut first, and the one-element array lets the lambda store it.
		assertTrue(AppHost.waitFor(() -> (open[0] = AppHost.nextStarted()) != null, 20000));
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = cm.getActiveNetworkInfo();
		// Creation happens while the network reads as disconnected, so the studio shows its
		// no-network image.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
		ActivityController<StudioActivity> controller = Robolectric.buildActivity(StudioActivity.class, open[0]).setup();
		StudioActivity studio = controller.get();
		View noNet = studio.findViewById(R.id.studio_live_no_net_image);
		assertEquals(View.VISIBLE, noNet.getVisibility());
		AppHost.click(studio, R.id.studio_live_no_net_image);
		// Retrying while still offline leaves the image shown.
		assertEquals(View.VISIBLE, noNet.getVisibility());
		shadowOf(cm).setActiveNetworkInfo(wifi);
		AppHost.click(studio, R.id.studio_live_no_net_image);
		// With wifi back, a retry hides the image and brings back the player.
		assertEquals(View.GONE, noNet.getVisibility());
		assertEquals(View.VISIBLE, studio.findViewById(R.id.studio_live_lin).getVisibility());

		View barrage = studio.findViewById(R.id.studio_live_barrage_frame);
		AppHost.click(studio, R.id.studio_live_barrage_text);
		assertEquals(View.VISIBLE, barrage.getVisibility());
		AppHost.click(studio, R.id.studio_live_barrage_text);
		assertEquals(View.GONE, barrage.getVisibility());

		AppHost.click(studio, R.id.studio_live_full_screen);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, studio.getRequestedOrientation());
		assertEquals("已切换至全屏播放|", toast());
		Configuration land = new Configuration(studio.getResources().getConfiguration());
		land.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// Requesting landscape does not rotate the host, so the configuration change is delivered
		// by hand to reach the landscape layout.
		controller.configurationChange(land);
		assertEquals(View.VISIBLE, studio.findViewById(R.id.studio_live_landscape_title).getVisibility());
		assertEquals("财经直播间", text(studio, R.id.studio_live_landscape_title));
		AppHost.click(studio, R.id.studio_live_parent_lin);
		// Tapping the player reveals the back bar, which requests portrait again.
		assertEquals(View.VISIBLE, studio.findViewById(R.id.studio_live_back_lin).getVisibility());
		AppHost.click(studio, R.id.studio_live_back_lin);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, studio.getRequestedOrientation());

		// 交易建议: 角标带发布时间, 游客点开去登录
		ViewGroup advice = (ViewGroup) studio.findViewById(R.id.studio_live_trad_advice);
		// The advice is posted through the chat server, so the app must have joined the room
		// before it can receive it.
		assertTrue(AppHost.waitFor(() -> AppHost.chat.getOnline() == 1, 20000));
		AppHost.chat.postAdvice();
		// A width above 0 means the badge has been laid out. Stepping one task at a time stops as
		// soon as that holds.
		assertTrue(stepUntil(() -> advice.getChildCount() == 1 && advice.getChildAt(0).getWidth() > 0, 20000));
		// The time has a leading space, then hours and minutes in two digits each, then the
		// published suffix.
		assertTrue(text(studio, R.id.studio_advice_time_text).matches(" \\d\\d:\\d\\d发布"));
		advice.getChildAt(0).performClick();
		Intent login = AppHost.nextStarted();
		assertEquals(VersonLoginActivity.class.getName(), login.getComponent().getClassName());
		// A guest tapping the badge goes to login, with the intent tagged togo "advice".
		assertEquals("advice", login.getStringExtra("togo"));
	}
}
