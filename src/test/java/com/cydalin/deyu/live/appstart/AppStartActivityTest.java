package com.cydalin.deyu.live.appstart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cydalin.deyu.live.AppHost;
import com.cydalin.deyu.live.base.application.MyApplication;
import com.cydalin.deyu.live.common.util.SharedPreferenceUtil;
import com.cydalin.deyu.live.main.GuideActivity;
import com.cydalin.deyu.live.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 1: the start, from the launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class AppStartActivityTest {

	@Before
	public void setUp() throws Exception {
		AppHost.startServers();
	}

	@After
	public void tearDown() {
		AppHost.stopServers();
	}

	private Activity startAfterDelay() throws Exception {
		AppHost.launch(AppStartActivity.class);
		AppHost.idle(1000);
		return AppHost.followNext(5000);
	}

	private void returningUser(String phone, String pwd) {
		SharedPreferenceUtil prefs = SharedPreferenceUtil.getInstance(RuntimeEnvironment.getApplication());
		prefs.setInt("count", 1);
		prefs.setString("appVersion", MyApplication.getInstance_2().getApp_version());
		prefs.setString("userName", phone);
		prefs.setString("userPwd", pwd);
	}

	@Test
	public void firstRunShowsTheGuideThenTheMainScreen() throws Exception {
		Activity guide = startAfterDelay();
		assertTrue(guide instanceof GuideActivity);
		assertTrue(AppHost.finishGuide(guide) instanceof MainActivity);
		assertEquals(1, SharedPreferenceUtil.getInstance(guide).getInt("count", 0));
	}

	@Test
	public void storedCredentialsLogInSilently() throws Exception {
		returningUser("13800000001", "abc123");
		assertTrue(startAfterDelay() instanceof MainActivity);
		assertTrue(MyApplication.getInstance_2().isLogin());
		assertEquals("张三", MyApplication.getInstance_2().getLoginInfo().getNick_name());
	}

	@Test
	public void failedAutoLoginStillReachesTheMainScreenAsAGuest() throws Exception {
		returningUser("13800000001", "wrong1");
		assertTrue(startAfterDelay() instanceof MainActivity);
		assertTrue(!MyApplication.getInstance_2().isLogin());
	}
}
