/*
 * Tests VersonLoginActivity and provides helpers that the other login tests import. submit fills
 * both fields and taps login. errorShown follows the next started intent into the error screen,
 * reads its text, closes it and checks that it finishes. The tests cover a login started from
 * MainActivity that stores the credentials, the togo extra and the client-side rules. They also
 * cover three server answers: a refusal shown only as a toast, an HTML body reported as a parse
 * failure, and stopped servers reported in both a toast and a dialog.
 */
package com.cydalin.deyu.live.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.cydalin.deyu.live.AppHost;
import com.cydalin.deyu.live.advice.AdviceTrackActivity;
import com.cydalin.deyu.live.base.application.MyApplication;
import com.cydalin.deyu.live.common.util.SharedPreferenceUtil;
import com.cydalin.deyu.live.main.MainActivity;
import com.obradex.firstlive.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Login, its phone and password rules, and how the answers of user/login are shown. */
@RunWith(RobolectricTestRunner.class)
public class VersonLoginActivityTest {

	@Before
	public void setUp() throws Exception {
		AppHost.startServers();
	}

	@After
	public void tearDown() {
		AppHost.stopServers();
	}

	/** Types phone and password and taps the login button. */
	static void submit(Activity login, String phone, String pwd) {
		((EditText) login.findViewById(R.id.login_user_edit)).setText(phone);
		((EditText) login.findViewById(R.id.login_pwd_edit)).setText(pwd);
		AppHost.click(login, R.id.login_btn);
	}

	/** The text the error screen the app opened shows; it closes with its button. */
	static String errorShown() throws Exception {
		// Consumes the next started intent, so each rule check must pair with exactly one error
		// screen.
		Activity error = AppHost.follow(AppHost.nextStarted());
		String text = ((TextView) error.findViewById(R.id.login_error_text)).getText().toString();
		AppHost.click(error, R.id.login_error_image);
		assertTrue(error.isFinishing());
		return text;
	}

	private static String toastAfterLogin(Activity login) {
		submit(login, "13800000001", "abc123");
		// A timeout is not reported: after five seconds the latest toast, possibly null, is
		// returned anyway, and callers reset toasts first so an older message is not taken for the
		// answer.
		AppHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 5000);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void loginStoresTheCredentialsAndReturnsToTheMainScreen() throws Exception {
		MainActivity main = AppHost.launch(MainActivity.class);
		AppHost.click(main, R.id.home_my_lin);
		Activity login = AppHost.follow(AppHost.nextStarted());
		submit(login, "13800000001", "abc123");
		assertTrue(AppHost.followNext(5000) instanceof MainActivity);
		// The login screen finishes itself rather than staying under the main screen.
		assertTrue(login.isFinishing());
		assertEquals("张三", MyApplication.getInstance().getLoginInfo().getNick_name());
		SharedPreferenceUtil prefs = SharedPreferenceUtil.getInstance(RuntimeEnvironment.getApplication());
		assertEquals("13800000001", prefs.getString("userName", ""));
		assertEquals("abc123", prefs.getSecret("userPwd", ""));
		// The password is readable through getSecret, but the plain string under the same key does
		// not contain it.
		assertFalse(prefs.getString("userPwd", "").contains("abc123"));
	}

	@Test
	public void startedWithTogoGoesOnToAdviceTracking() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VersonLoginActivity.class).putExtra("togo", "advice");
		submit(AppHost.launch(VersonLoginActivity.class, intent), "13800000001", "abc123");
		assertTrue(AppHost.followNext(5000) instanceof AdviceTrackActivity);
	}

	@Test
	public void phoneAndPasswordRulesAreShownOnTheErrorScreen() throws Exception {
		Activity login = AppHost.launch(VersonLoginActivity.class);
		submit(login, "", "abc123");
		assertEquals("请输入手机号", errorShown());
		submit(login, "1380000000", "abc123");
		assertEquals("请输入正确的手机号", errorShown());
		// A single space counts as no password.
		submit(login, "13800000001", " ");
		assertEquals("请输入密码", errorShown());
		assertFalse(MyApplication.getInstance().isLogin());
	}

	@Test
	public void refusalsBadBodiesAndAServerThatIsDownAreShown() throws Exception {
		// 状态 0: 服务器的消息
		Activity login = AppHost.launch(VersonLoginActivity.class);
		submit(login, "13800000001", "wrong1");
		assertTrue(AppHost.waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertNull(AppHost.nextStarted());
		// A refusal with status 0 raises neither an error screen nor a dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// From here on every request gets this HTML body, which the app cannot parse.
		AppHost.answerAll("<html>502 Bad Gateway</html>");
		ShadowToast.reset();
		assertEquals("数据解析失败！", toastAfterLogin(login));
		assertFalse(MyApplication.getInstance().isLogin());

		// Stopping the servers in the middle of the test turns the next login into a connection
		// failure.
		AppHost.stopServers();
		ShadowToast.reset();
		assertEquals("服务器连接失败！", toastAfterLogin(login));
		assertEquals("服务器连接失败！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(MyApplication.getInstance().isLogin());
	}
}
