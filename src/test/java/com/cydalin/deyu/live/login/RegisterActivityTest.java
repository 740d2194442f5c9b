/*
 * Drives registration from end to end and then checks its rules. sendCode clears toasts, types a
 * phone, taps the SMS button and waits for either a recorded code or a toast; it returns the code,
 * or null if none was recorded. The first test goes from MainActivity through the login screen to
 * RegisterActivity and reads the agreement. It shows that a correct code is refused until the
 * agreement is ticked, then fills RegisterStepActivity and logs in with the new account. The other
 * two tests cover the phone and code rules with the 60-second resend, and the password and
 * nickname rules.
 */
package com.cydalin.deyu.live.login;

import static com.cydalin.deyu.live.login.VersonLoginActivityTest.errorShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.cydalin.deyu.live.AppHost;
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
import org.robolectric.shadows.ShadowToast;

/** Register with an SMS code, the agreement, the password and nickname rules, then log in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

	/**
	 * Registering this phone is expected to succeed, while the phone used by the other login tests
	 * is refused as already registered.
	 */
	private static final String PHONE = "13900000009";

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

	private static String shown(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String sendCode(Activity register, String phone) {
		// Clearing toasts first lets the wait tell a fresh refusal from an older toast.
		ShadowToast.reset();
		type(register, R.id.register_user_edit, phone);
		AppHost.click(register, R.id.register_sms_text);
		// Whichever comes first ends the wait; for a refused phone no code is recorded, so the
		// result is then null.
		AppHost.waitFor(() -> AppHost.backend.sentCode(phone, "register") != null || ShadowToast.getTextOfLatestToast() != null, 5000);
		return AppHost.backend.sentCode(phone, "register");
	}

	@Test
	public void registerThenLogInWithTheNewAccount() throws Exception {
		MainActivity main = AppHost.launch(MainActivity.class);
		// Waits until app_xieyi has been stored before opening the screens that follow.
		assertTrue(AppHost.waitFor(() -> !SharedPreferenceUtil.getInstance(main).getString("app_xieyi", "").isEmpty(), 5000));
		AppHost.click(main, R.id.home_my_lin);
		Activity login = AppHost.follow(AppHost.nextStarted());
		AppHost.click(login, R.id.login_register_text);
		Activity register = AppHost.follow(AppHost.nextStarted());
		assertEquals("4000000000", shown(register, R.id.register_bottom_text));

		String code = sendCode(register, PHONE);
		assertTrue(AppHost.waitFor(() -> shown(register, R.id.register_sms_text).startsWith("获取验证码("), 5000));
		// The SMS button is not clickable while its countdown runs.
		assertFalse(register.findViewById(R.id.register_sms_text).isClickable());

		AppHost.click(register, R.id.register_agreement_text);
		Activity agreement = AppHost.follow(AppHost.nextStarted());
		assertEquals("用户须遵守直播间规定，不得发布广告、不实信息或违法内容。", shown(agreement, R.id.agreement_text));

		// 未同意协议: 验证码对了也不往下走
		type(register, R.id.register_sms_edit, code);
		// The next button is tapped with the correct code typed but the agreement not yet ticked.
		AppHost.click(register, R.id.register_step_btn);
		Intent[] next = new Intent[1];
		assertTrue(AppHost.waitFor(() -> (next[0] = AppHost.nextStarted()) != null, 5000));
		// The refusal arrives as the error extra of the started intent, which is followed so the
		// extra can be read.
		assertEquals("请阅读并同意用户协议", AppHost.follow(next[0]).getIntent().getStringExtra("error"));
		// Tapping the image ticks the agreement, and the same code then advances to the step
		// screen.
		AppHost.click(register, R.id.register_agreement_image);
		AppHost.click(register, R.id.register_step_btn);
		Activity step = AppHost.followNext(5000);
		assertTrue(step instanceof RegisterStepActivity);

		type(step, R.id.register_step_user_edit, "abc123");
		type(step, R.id.register_step_again_pwd_edit, "abc123");
		type(step, R.id.register_step_nick_edit, "王五");
		AppHost.click(step, R.id.register_step_btn);
		Activity relogin = AppHost.followNext(5000);
		assertTrue(relogin instanceof VersonLoginActivity);
		VersonLoginActivityTest.submit(relogin, PHONE, "abc123");
		assertTrue(AppHost.followNext(5000) instanceof MainActivity);
		// The nickname typed on the step screen comes back in the login info after logging in.
		assertEquals("王五", MyApplication.getInstance().getLoginInfo().getNick_name());
	}

	@Test
	public void phoneAndCodeRulesAndRefusedCodes() throws Exception {
		Activity register = AppHost.launch(RegisterActivity.class);
		AppHost.click(register, R.id.register_sms_text);
		assertEquals("手机号码不能为空", errorShown());
		// Nine digits are rejected by the next button before any code is requested.
		type(register, R.id.register_user_edit, "139000000");
		AppHost.click(register, R.id.register_step_btn);
		assertEquals("请输入正确的手机号", errorShown());

		assertNull(sendCode(register, "13800000001"));
		assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
		// After a refused send the SMS button is still clickable; no countdown runs.
		assertTrue(register.findViewById(R.id.register_sms_text).isClickable());

		sendCode(register, PHONE);
		AppHost.click(register, R.id.register_step_btn);
		assertEquals("验证码不能为空", errorShown());
		// Picks a six-digit code that surely differs from the one sent: 111111 if the real code is
		// 000000, otherwise 000000.
		type(register, R.id.register_sms_edit, "000000".equals(AppHost.backend.sentCode(PHONE, "register")) ? "111111" : "000000");
		AppHost.click(register, R.id.register_step_btn);
		// The wait lets the server's refusal toast arrive before the error screen is read.
		AppHost.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 5000);
		assertEquals("验证码错误", errorShown());

		// 60 秒后可以重新发送
		AppHost.idle(60000);
		assertEquals("重新发送", shown(register, R.id.register_sms_text));
		assertTrue(register.findViewById(R.id.register_sms_text).isClickable());
	}

	@Test
	public void passwordAndNicknameRules() throws Exception {
		// Started directly with a phone and a code, so the rules are checked without sending an
		// SMS.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterStepActivity.class)
				.putExtra("userPhone", PHONE).putExtra("smsCode", "123456");
		Activity step = AppHost.launch(RegisterStepActivity.class, intent);
		String[][] cases = {
				{ "", "abc123", "王五", "登录密码不能为空" },
				{ "1abc23", "1abc23", "王五", "密码必须是字母开始6-18位的字母数字组合" },
				{ "abcdef", "abcdef", "王五", "密码必须是字母开始6-18位的字母数字组合" },
				{ "abc123", "", "王五", "确认密码不能为空" },
				{ "abc123", "abc1234", "王五", "两次密码输入不一致" },
				{ "abc123", "abc123", "", "昵称不能为空" },
				{ "abc123", "abc123", "a", "昵称请输入2-16个字符" },
				// 汉字算两个字符: 9 个汉字是 18
				{ "abc123", "abc123", "一二三四五六七八九", "昵称请输入2-16个字符" },
		};
		for (String[] c : cases) {
			type(step, R.id.register_step_user_edit, c[0]);
			type(step, R.id.register_step_again_pwd_edit, c[1]);
			type(step, R.id.register_step_nick_edit, c[2]);
			AppHost.click(step, R.id.register_step_btn);
			// The assertion message names the three inputs of the failing case.
			assertEquals(c[0] + "/" + c[1] + "/" + c[2], c[3], errorShown());
		}
		// 一个汉字算 2, 可以: 交给服务器, 它认这个验证码不对
		type(step, R.id.register_step_nick_edit, "王");
		// The password fields still hold the last case's valid pair, so only the nickname decides
		// whether a request goes out.
		AppHost.click(step, R.id.register_step_btn);
		assertTrue(AppHost.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 5000));
		// The refused code leaves no screen started.
		assertNull(AppHost.nextStarted());
	}
}
