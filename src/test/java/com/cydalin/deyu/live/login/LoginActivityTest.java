/*
 * Checks LoginActivity using the submit and errorShown helpers from VersonLoginActivityTest. An
 * empty phone and an empty password are refused with this screen's own texts. A valid login opens
 * MainActivity and marks the app logged in. A togo extra of "advice" sends a second login to
 * AdviceTrackActivity instead.
 */
package com.cydalin.deyu.live.login;

import static com.cydalin.deyu.live.login.VersonLoginActivityTest.errorShown;
import static com.cydalin.deyu.live.login.VersonLoginActivityTest.submit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.cydalin.deyu.live.AppHost;
import com.cydalin.deyu.live.advice.AdviceTrackActivity;
import com.cydalin.deyu.live.base.application.MyApplication;
import com.cydalin.deyu.live.common.util.SharedPreferenceUtil;
import com.cydalin.deyu.live.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Login on the older login screen (the one opened below API 21): its own rule texts, login and togo. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Before
	public void setUp() throws Exception {
		AppHost.startServers();
	}

	@After
	public void tearDown() {
		AppHost.stopServers();
	}

	@Test
	public void rulesThenLoginToMainOrToAdviceTracking() throws Exception {
		Activity login = AppHost.launch(LoginActivity.class);
		submit(login, "", "abc123");
		assertEquals("手机号码不能为空", errorShown());
		submit(login, "13800000001", "");
		assertEquals("登录密码不能为空", errorShown());
		submit(login, "13800000001", "abc123");
		assertTrue(AppHost.followNext(5000) instanceof MainActivity);
		// The password must be readable through getSecret, yet absent in plain form from the
		// ordinary string stored under the same key.
		assertEquals("abc123", SharedPreferenceUtil.getInstance(login).getSecret("userPwd", ""));
		assertFalse(SharedPreferenceUtil.getInstance(login).getString("userPwd", "").contains("abc123"));
		assertTrue(MyApplication.getInstance().isLogin());

		// A fresh LoginActivity is launched with the togo extra; the same credentials now lead to
		// a different screen.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("togo", "advice");
		submit(AppHost.launch(LoginActivity.class, intent), "13800000001", "abc123");
		assertTrue(AppHost.followNext(5000) instanceof AdviceTrackActivity);
	}
}
