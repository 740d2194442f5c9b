/*
 * Logs in a test user, opens the my tab, and checks the nickname it shows and the activity and
 * extras each item opens. tap keeps clicking until an activity start is recorded, because some
 * items react only once the site info has arrived. follow turns a recorded intent into a running
 * activity, so the items on the about screen can be tapped too.
 */
package com.cydalin.deyu.live.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.cydalin.deyu.live.AppHost;
import com.cydalin.deyu.live.common.util.SharedPreferenceUtil;
import com.cydalin.deyu.live.person.AboutMeActivity;
import com.cydalin.deyu.live.person.AboutMeIntrouductActivity;
import com.cydalin.deyu.live.person.FunctionIntroduceActivity;
import com.cydalin.deyu.live.person.PersonCenterActivity;
import com.cydalin.deyu.live.person.RiskWarnActivity;
import com.cydalin.deyu.live.person.SetActivity;
import com.obradex.firstlive.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The my tab and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class HomeMyFragmentTest {

	@Before
	public void setUp() throws Exception {
		AppHost.startServers();
	}

	@After
	public void tearDown() {
		AppHost.stopServers();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static Intent tap(Activity a, int id) {
		// A one-element array lets the lambda hand the intent out, since a captured local must be
		// effectively final.
		Intent[] next = new Intent[1];
		// 反馈要等站点信息到了才打开
		assertTrue(AppHost.waitFor(() -> {
			// The click sits inside the poll: an early click starts nothing, so it is repeated
			// until an intent is recorded.
			AppHost.click(a, id);
			return (next[0] = AppHost.nextStarted()) != null;
		}, 5000));
		// Holds the intent from the poll that succeeded; if none came within five seconds, the
		// assert has already failed.
		return next[0];
	}

	@Test
	public void showsTheUserAndOpensEachItem() throws Exception {
		Activity main = AppHost.startLoggedIn("13800000001", "abc123");
		// A filled app_women value marks the site info as stored, so the tab opens with real
		// values rather than empty ones.
		assertTrue(AppHost.waitFor(() -> !SharedPreferenceUtil.getInstance(main).getString("app_women", "").isEmpty(), 5000));
		AppHost.click(main, R.id.home_my_lin);
		assertEquals("张三", text(main, R.id.fragment_home_page_nick));

		assertEquals(PersonCenterActivity.class.getName(), tap(main, R.id.fragment_home_page_list_image).getComponent().getClassName());
		assertEquals(SetActivity.class.getName(), tap(main, R.id.fragment_home_page_set).getComponent().getClassName());
		Intent contact = tap(main, R.id.fragment_home_page_feed_rel);
		assertEquals(ContactActivity.class.getName(), contact.getComponent().getClassName());
		// The QQ and phone extras are copied from the site info into the contact intent.
		assertEquals("800000001", contact.getStringExtra("qq"));
		assertEquals("4000000000", contact.getStringExtra("site_tel"));

		Activity risk = AppHost.follow(tap(main, R.id.fragment_home_page_risk_rel));
		assertTrue(risk instanceof RiskWarnActivity);
		// Only the opening words of the risk text are checked.
		assertTrue(text(risk, R.id.risk_warn_text).startsWith("投资有风险"));

		Activity about = AppHost.follow(tap(main, R.id.fragment_home_page_about_us_rel));
		assertTrue(about instanceof AboutMeActivity);
		assertEquals("V1.0", text(about, R.id.about_me_app_version));
		// The introduction and function screens are both opened from the same about activity,
		// which stays open between the taps.
		Activity intro = AppHost.follow(tap(about, R.id.about_me_rel));
		assertTrue(intro instanceof AboutMeIntrouductActivity);
		assertTrue(text(intro, R.id.about_me_introudct_text).startsWith("我们是一家专注财经资讯"));
		assertTrue(AppHost.follow(tap(about, R.id.about_me_function_rel)) instanceof FunctionIntroduceActivity);
	}
}
