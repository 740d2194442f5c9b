/*
 * Exercises the home page's start-up chain: a version request, then a site-info request whose
 * fields end up in shared preferences and the application. It also covers update prompts, the
 * download path, a forced logout and server failures. The backend's version values are set before
 * launch to choose between the optional and the forced prompt, and answerAll replaces every reply
 * to expose the requests and their order. dialogSaying waits for the latest AlertDialog to carry a
 * given message, and siteInfoLoaded, which tests app_xieyi, shows whether the chain reached its
 * second request.
 */
package com.cydalin.deyu.live.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.cydalin.deyu.live.AppHost;
import com.cydalin.deyu.live.base.application.MyApplication;
import com.cydalin.deyu.live.common.asynhttp.service.APPRestClient;
import com.cydalin.deyu.live.common.util.CacheFileUtil;
import com.cydalin.deyu.live.common.util.SharedPreferenceUtil;
import com.cydalin.deyu.live.login.VersonLoginActivity;
import com.obradex.firstlive.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** The home page's version check, site info and forced logout. */
@RunWith(RobolectricTestRunner.class)
public class HomePageFragmentTest {

	@Before
	public void setUp() throws Exception {
		AppHost.startServers();
	}

	@After
	public void tearDown() {
		AppHost.stopServers();
	}

	private static String stored(String key) {
		// Reads the application's preferences, giving "" for a missing key, so an empty result
		// means not stored.
		return SharedPreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).getString(key, "");
	}

	private static boolean siteInfoLoaded() {
		return !stored("app_xieyi").isEmpty();
	}

	private static AlertDialog dialogSaying(String text) {
		// The message must match exactly; the awaited text is also the assert message, so a
		// timeout names the dialog it waited for.
		assertTrue(text, AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& text.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()), 5000));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void press(AlertDialog d, int which) {
		d.getButton(which).performClick();
		// The idle lets the work that the button posts run before the test goes on.
		AppHost.idle(100);
	}

	@Test
	public void upToDateVersionLoadsSiteInfoIntoTheLinks() throws Exception {
		MainActivity main = AppHost.launch(MainActivity.class);
		assertTrue(AppHost.waitFor(HomePageFragmentTest::siteInfoLoaded, 5000));
		assertEquals("用户须遵守直播间规定，不得发布广告、不实信息或违法内容。", stored("app_xieyi"));
		assertEquals("4000000000", stored("site_tel"));
		assertEquals("财经直播间", MyApplication.getInstance().getSite_name());

		AppHost.click(main, R.id.home_page_contact_rel);
		Intent contact = AppHost.nextStarted();
		assertEquals(ContactActivity.class.getName(), contact.getComponent().getClassName());
		assertEquals("800000001", contact.getStringExtra("qq"));
		AppHost.click(main, R.id.home_page_open_account_rel);
		// The account link is built from the backend's host, so only its ending is fixed.
		assertTrue(AppHost.nextStarted().getStringExtra("url").endsWith("/files/kaihu.html"));
		// 未登录: 建议和顾问先去登录
		AppHost.click(main, R.id.home_page_adviser_rel);
		// Without a login, the adviser item starts the login activity instead of its own screen.
		assertEquals(VersonLoginActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
	}

	@Test
	public void optionalUpdateCanBeIgnored() throws Exception {
		AppHost.backend.setVersion("2.0", "1.0");
		AppHost.launch(MainActivity.class);
		AlertDialog d = dialogSaying("发现新版本,是否需要更新?");
		// Site info is not requested while the update prompt waits for an answer.
		assertFalse(siteInfoLoaded());
		press(d, AlertDialog.BUTTON_NEGATIVE);
		assertTrue(AppHost.waitFor(HomePageFragmentTest::siteInfoLoaded, 5000));
	}

	@Test
	public void failedDownloadClosesTheProgressAndAsksAgain() throws Exception {
		AppHost.backend.setVersion("2.0", "1.0");
		AppHost.launch(MainActivity.class);
		AlertDialog d = dialogSaying("发现新版本,是否需要更新?");
		// Stopping the servers before pressing yes makes the download fail.
		AppHost.stopServers();
		press(d, AlertDialog.BUTTON_POSITIVE);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog);
		// Twenty seconds allows for the connection failure to surface before the progress dialog
		// closes.
		assertTrue(AppHost.waitFor(() -> !progress.isShowing(), 20000));
		assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
		// After the failed download, the connection dialog asks again.
		dialogSaying("服务器连接失败！");
	}

	@Test
	public void forcedUpdateDownloadsRefusesAnUnsignedFileAndCancelQuits() throws Exception {
		AppHost.backend.setVersion("3.0", "2.0");
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		AlertDialog d = dialogSaying("当前版本过旧,需升级后使用!");
		// The forced prompt cannot be dismissed with back or by a touch outside it.
		assertFalse(shadowOf(d).isCancelable());
		File apk = new File(CacheFileUtil.downPath + "FINA_DEYU_Android.apk");
		// A leftover file is deleted so that a non-zero length proves this run downloaded it.
		apk.delete();
		press(d, AlertDialog.BUTTON_POSITIVE);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog && progress.isShowing());

		assertTrue(AppHost.waitFor(() -> apk.length() > 0, 5000));
		// The idle lets the download finish writing before the whole file is read.
		AppHost.idle(500);
		assertEquals("update package 3.0", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
		// 签名与本应用不同(这里没有签名): 不安装
		assertNull(AppHost.nextStarted());
		// While the forced update is pending, site info is never requested.
		assertFalse(siteInfoLoaded());

		// 取消退出应用; 之后到来的下载进度不再用到已关闭的页面
		HomePageFragment home = null;
		for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
			// Keeps the last HomePageFragment found; if there is none, home stays null.
			home = f instanceof HomePageFragment ? (HomePageFragment) f : home;
		}
		// ProgressDialog extends AlertDialog, so its positive button, the cancel action here, is
		// pressed the same way.
		press((ProgressDialog) progress, AlertDialog.BUTTON_POSITIVE);
		assertTrue(main.get().isFinishing());
		main.pause().stop().destroy();
		// The handler is a field of the fragment; the test calls onProgress with 1024 of 2048
		// bytes and passes if nothing throws.
		home.fileAsyncHttpResponseHandler.onProgress(1024, 2048);
	}

	@Test
	public void loginOnAnotherDeviceForcesLogout() throws Exception {
		VersonLoginActivity login = AppHost.launch(VersonLoginActivity.class);
		((EditText) login.findViewById(R.id.login_user_edit)).setText("13800000001");
		((EditText) login.findViewById(R.id.login_pwd_edit)).setText("abc123");
		AppHost.click(login, R.id.login_btn);
		Intent[] next = new Intent[1];
		// Waits for the login screen to start the next activity, which is kept to be followed
		// later.
		assertTrue(AppHost.waitFor(() -> (next[0] = AppHost.nextStarted()) != null, 5000));
		assertTrue(MyApplication.getInstance().isLogin());

		// A second login for the same account from another device number makes the first session
		// stale.
		AppHost.ask("{\"c\":\"user\",\"a\":\"login\",\"phone\":\"13800000001\","
				+ "\"password\":\"abc123\",\"device_number\":\"another-phone\"}");

		MainActivity main = (MainActivity) AppHost.follow(next[0]);
		AlertDialog d = dialogSaying("您的账号已在其他设备登录，请重新登录");
		assertFalse(shadowOf(d).isCancelable());
		press(d, AlertDialog.BUTTON_POSITIVE);
		assertFalse(MyApplication.getInstance().isLogin());
		// The stored password is cleared to an empty string.
		assertEquals("", stored("userPwd"));
		assertTrue(main.isFinishing());
	}

	@Test
	public void serverDownShowsTheConnectionDialog() throws Exception {
		AppHost.stopServers();
		AppHost.launch(MainActivity.class);
		dialogSaying("服务器连接失败！");
		assertFalse(siteInfoLoaded());
	}

	@Test
	public void versionStatusTwoStillAsksForSiteInfo() throws Exception {
		// Every reply carries status 2, so both requests still go out but neither succeeds.
		List<String> posted = AppHost.answerAll("{\"status\":2,\"mgs\":\"已是最新版本\"}");
		AppHost.launch(MainActivity.class);
		// Exactly two requests are sent, version first and site info second.
		assertTrue(AppHost.waitFor(() -> posted.size() == 2, 5000));
		assertTrue(posted.get(0).contains("\"a\":\"getBanbenInfo\""));
		assertTrue(posted.get(1).contains("\"a\":\"getSiteInfo\""));
		// 站点信息的失败(状态 2)只提示服务器的消息
		assertTrue(AppHost.waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertFalse(siteInfoLoaded());
	}
}
