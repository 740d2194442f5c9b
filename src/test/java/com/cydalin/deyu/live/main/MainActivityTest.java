/*
 * Switches between the four tabs of MainActivity and checks which tab fragment is visible and
 * which tab label is blue. Before login, the my tab starts the login activity; after a login
 * through that screen, a new MainActivity opens the my tab. A second test opens the live popup,
 * taps its advice item as a guest, and presses back twice to leave.
 */
package com.cydalin.deyu.live.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cydalin.deyu.live.AppHost;
import com.cydalin.deyu.live.base.application.MyApplication;
import com.cydalin.deyu.live.login.VersonLoginActivity;
import com.obradex.firstlive.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The four tabs, "my" behind the login, the live popup and back twice to leave. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * The ARGB colour of the selected tab's label; unselected labels are opaque black.
	 */
	private static final int BLUE = 0xff13b7f6;

	@Before
	public void setUp() throws Exception {
		AppHost.startServers();
	}

	@After
	public void tearDown() {
		AppHost.stopServers();
	}

	/** The tab fragment that shows (the finance tab adds its own pages to the same manager). */
	private static Fragment shown(MainActivity main) {
		// Returns the first visible tab fragment; the instanceof check skips the finance tab's own
		// pages, and null means no tab is visible.
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if ((f instanceof HomePageFragment || f instanceof HomeFnanceFragment || f instanceof HomeMarketFragment
					|| f instanceof HomeMyFragment) && !f.isHidden()) {
				return f;
			}
		}
		return null;
	}

	private static int colour(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getCurrentTextColor();
	}

	@Test
	public void tabsSwitchAndMyAsksForLoginFirst() throws Exception {
		MainActivity main = AppHost.launch(MainActivity.class);
		assertTrue(shown(main) instanceof HomePageFragment);
		assertEquals(BLUE, colour(main, R.id.home_page_text));

		AppHost.click(main, R.id.home_fnace_lin);
		assertTrue(shown(main) instanceof HomeFnanceFragment);
		assertEquals(BLUE, colour(main, R.id.home_fnace_text));
		// The label of the tab just left goes back to black.
		assertEquals(0xff000000, colour(main, R.id.home_page_text));
		AppHost.click(main, R.id.home_market_lin);
		assertTrue(shown(main) instanceof HomeMarketFragment);
		assertEquals(BLUE, colour(main, R.id.home_market_text));

		// 未登录: "我的" 打开登录页, 当前页不变
		AppHost.click(main, R.id.home_my_lin);
		// The market tab stays visible while the login activity is started.
		assertTrue(shown(main) instanceof HomeMarketFragment);
		Activity login = AppHost.follow(AppHost.nextStarted());
		assertTrue(login instanceof VersonLoginActivity);
		((EditText) login.findViewById(R.id.login_user_edit)).setText("13800000001");
		((EditText) login.findViewById(R.id.login_pwd_edit)).setText("abc123");
		AppHost.click(login, R.id.login_btn);
		// followNext waits up to five seconds for the next started activity and runs it; after the
		// login, a MainActivity is expected.
		MainActivity again = (MainActivity) AppHost.followNext(5000);
		AppHost.click(again, R.id.home_my_lin);
		assertTrue(shown(again) instanceof HomeMyFragment);
		assertEquals(BLUE, colour(again, R.id.home_my_text));
	}

	@Test
	public void liveButtonOpensThePopupAndBackTwiceLeaves() throws Exception {
		MainActivity main = AppHost.launch(MainActivity.class);
		AppHost.click(main, R.id.home_page_popup_live_lin);
		// The idle gives the popup time to show before the latest popup window is fetched.
		AppHost.idle(500);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.home_popu_advice).performClick();
		Intent next = AppHost.nextStarted();
		assertEquals(VersonLoginActivity.class.getName(), next.getComponent().getClassName());
		// The advice item leads to login and does not log the guest in.
		assertFalse(MyApplication.getInstance().isLogin());

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back only shows a toast; the same event dispatched again right away finishes
		// the activity.
		main.dispatchKeyEvent(back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(back);
		assertTrue(main.isFinishing());
	}
}
