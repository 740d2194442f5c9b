/*
 * Covers three ways the launcher screen ends on MainActivity: a first run through GuideActivity,
 * an auto login with stored credentials that succeeds, and an auto login whose password the server
 * refuses, which still reaches the main screen but leaves the app logged out.
 */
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

/** The start, from the launcher activity. */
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

	@Test
	public void firstRunShowsTheGuideThenTheMainScreen() throws Exception {
		AppHost.launch(AppStartActivity.class);
		// One second of idle time lets the launcher's timed steps run before the test waits up to
		// five seconds for the next started activity.
		AppHost.idle(1000);
		Activity guide = AppHost.followNext(5000);
		assertTrue(guide instanceof GuideActivity);
		assertTrue(AppHost.finishGuide(guide) instanceof MainActivity);
		// Passing the guide leaves 1 stored under "count", which is read here with 0 as its
		// default.
		assertEquals(1, SharedPreferenceUtil.getInstance(guide).getInt("count", 0));
	}

	@Test
	public void storedCredentialsLogInSilently() throws Exception {
		assertTrue(AppHost.startLoggedIn("13800000001", "abc123") instanceof MainActivity);
		assertTrue(MyApplication.getInstance().isLogin());
		assertEquals("张三", MyApplication.getInstance().getLoginInfo().getNick_name());
	}

	@Test
	public void failedAutoLoginStillReachesTheMainScreenAsAGuest() throws Exception {
		assertTrue(AppHost.startLoggedIn("13800000001", "wrong1") instanceof MainActivity);
		assertTrue(!MyApplication.getInstance().isLogin());
	}
}
