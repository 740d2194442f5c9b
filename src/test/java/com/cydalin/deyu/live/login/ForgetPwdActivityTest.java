/*
 * Walks through a password reset that starts on the login screen. The test asks for an SMS code
 * for a registered phone and reads back the code the backend recorded. Entering it reaches
 * ForgetPwdStepActivity, where the new password is set twice, and the flow lands on
 * VersonLoginActivity, where only the new password logs in. The second test checks the refusals:
 * an unregistered phone, a ten-digit phone, and a wrong code reported through the error extra of
 * the next started intent. It also checks the step screen's password rules, each read back through
 * errorShown.
 */
package com.cydalin.deyu.live.login;

import static com.cydalin.deyu.live.login.VersonLoginActivityTest.errorShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.cydalin.deyu.live.AppHost;
import com.cydalin.deyu.live.base.application.MyApplication;
import com.cydalin.deyu.live.main.MainActivity;
import com.obradex.firstlive.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A new password through an SMS code, then login with it. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPwdActivityTest {

	/**
	 * A phone the backend already has an account for; the reset test logs in with it afterwards.
	 */
	private static final String PHONE = "13800000001";

	@Before
	public void setUp() throws Exception {
		AppHost.startServers();
	}

	@After
	public void tearDown() {
		AppHost.stopServers();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void newPasswordThroughAnSmsCodeThenLogin() throws Exception {
		Activity login = AppHost.launch(VersonLoginActivity.class);
		AppHost.click(login, R.id.login_forget_pwd_rel);
		Activity forget = AppHost.follow(AppHost.nextStarted());
		type(forget, R.id.forget_pwd_user_edit, PHONE);
		AppHost.click(forget, R.id.forget_pwd_sms_text);
		// The wait ends once the backend has recorded a code for this phone under the purpose
		// "findpassword".
		assertTrue(AppHost.waitFor(() -> AppHost.backend.sentCode(PHONE, "findpassword") != null, 5000));
		// The SMS button switching to its countdown text shows that the app took the send as
		// successful.
		assertTrue(AppHost.waitFor(() -> ((TextView) forget.findViewById(R.id.forget_pwd_sms_text)).getText().toString().startsWith("获取验证码("), 5000));

		// The code the backend actually generated is typed back, so the test depends on no fixed
		// code.
		type(forget, R.id.forget_pwd_sms_edit, AppHost.backend.sentCode(PHONE, "findpassword"));
		AppHost.click(forget, R.id.forget_pwd_step_btn);
		Activity step = AppHost.followNext(5000);
		assertTrue(step instanceof ForgetPwdStepActivity);
		type(step, R.id.forget_pwd_step_edit, "xyz789");
		type(step, R.id.forget_pwd_step_again_edit, "xyz789");
		AppHost.click(step, R.id.forget_pwd_step_btn);
		Activity relogin = AppHost.followNext(5000);
		assertTrue(relogin instanceof VersonLoginActivity);

		VersonLoginActivityTest.submit(relogin, PHONE, "abc123");
		// The old password must be refused with the server's message before the new one succeeds.
		assertTrue(AppHost.waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()), 5000));
		VersonLoginActivityTest.submit(relogin, PHONE, "xyz789");
		assertTrue(AppHost.followNext(5000) instanceof MainActivity);
		assertTrue(MyApplication.getInstance().isLogin());
	}

	@Test
	public void unknownPhoneWrongCodeAndPasswordRules() throws Exception {
		Activity forget = AppHost.launch(ForgetPwdActivity.class);
		type(forget, R.id.forget_pwd_user_edit, "13900000009");
		AppHost.click(forget, R.id.forget_pwd_sms_text);
		assertTrue(AppHost.waitFor(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()), 5000));
		// A ten-digit phone is rejected on the screen itself, which opens the error screen.
		type(forget, R.id.forget_pwd_user_edit, "1390000000");
		AppHost.click(forget, R.id.forget_pwd_step_btn);
		assertEquals("请输入正确的手机号", errorShown());
		type(forget, R.id.forget_pwd_user_edit, PHONE);
		type(forget, R.id.forget_pwd_sms_edit, "12345");
		AppHost.click(forget, R.id.forget_pwd_step_btn);
		// A one-element array lets the lambda keep the intent it polled, because a local captured
		// by a lambda must be effectively final.
		Intent[] next = new Intent[1];
		assertTrue(AppHost.waitFor(() -> (next[0] = AppHost.nextStarted()) != null, 5000));
		// A wrong code comes back here not as a toast but as the error extra of the intent the
		// screen started.
		assertEquals("验证码错误", next[0].getStringExtra("error"));

		// The step screen is started directly with a phone and a code as extras, so its rules can
		// be checked without an SMS round trip.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForgetPwdStepActivity.class)
				.putExtra("userPhone", PHONE).putExtra("smsCode", "123456");
		Activity step = AppHost.launch(ForgetPwdStepActivity.class, intent);
		String[][] cases = {
				{ "", "xyz789", "登录密码不能为空" },
				{ "xyzabc", "xyzabc", "密码必须是字母开始6-18位的字母数字组合" },
				{ "xyz789", "", "确认密码不能为空" },
				{ "xyz789", "xyz788", "两次密码输入不一致" },
		};
		for (String[] c : cases) {
			type(step, R.id.forget_pwd_step_edit, c[0]);
			type(step, R.id.forget_pwd_step_again_edit, c[1]);
			AppHost.click(step, R.id.forget_pwd_step_btn);
			assertEquals(c[2], errorShown());
		}
		// None of the four refused cases may start a further screen once its error screen has been
		// consumed.
		assertNull(AppHost.nextStarted());
	}
}
