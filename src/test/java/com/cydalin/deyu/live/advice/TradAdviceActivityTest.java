/*
 * Drives TradAdviceActivity through a round trip to LandTradAdviceActivity and back. The portrait
 * list must reach three rows. The title button then starts an intent, which the test follows into
 * the landscape screen, and that screen's list must fill too. Its close button finishes it with
 * RESULT_OK, and the test hands that result to the portrait screen itself. Reopening the same
 * intent then shows the guide overlay hidden and a different toast.
 */
package com.cydalin.deyu.live.advice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cydalin.deyu.live.AppHost;
import com.obradex.firstlive.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Instant advice and its landscape view. */
@RunWith(RobolectricTestRunner.class)
public class TradAdviceActivityTest {

	@Before
	public void setUp() throws Exception {
		AppHost.startServers();
	}

	@After
	public void tearDown() {
		AppHost.stopServers();
	}

	/**
	 * Reads the message from the latest toast's own view under toast_text, not from the shadow's
	 * plain text; it throws if no toast has been shown yet.
	 */
	private static String toastText() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
	}

	@Test
	public void listsAdviceAndSwitchesToTheLandscapeViewAndBack() throws Exception {
		Activity trad = AppHost.launch(TradAdviceActivity.class);
		View list = trad.findViewById(R.id.trad_advice_listview);
		assertTrue(AppHost.waitFor(() -> AppHost.rows(list).size() == 3, 5000));
		assertTrue(AppHost.rows(list).get(1).contains("原油"));

		AppHost.click(trad, R.id.title_right_lin);
		Intent open = AppHost.nextStarted();
		Activity land = AppHost.follow(open);
		assertTrue(land instanceof LandTradAdviceActivity);
		View landList = land.findViewById(R.id.land_trad_advice_list);
		assertTrue(AppHost.waitFor(() -> AppHost.rows(landList).size() == 3, 5000));
		assertTrue(AppHost.rows(landList).get(2).contains("现货黄金"));
		// 第一次进入有引导层, 一摸就消失
		View guide = land.findViewById(R.id.trad_market_guide_frame);
		assertEquals(View.VISIBLE, guide.getVisibility());
		// A single ACTION_DOWN at (10, 10) is enough to hide the guide; no matching UP event is
		// sent.
		MotionEvent touch = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 10, 0);
		guide.dispatchTouchEvent(touch);
		assertEquals(View.GONE, guide.getVisibility());

		AppHost.click(land, R.id.land_trad_advice_colse);
		assertTrue(land.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(land).getResultCode());
		// The result is delivered to the portrait screen with the very intent it started, so its
		// result handling runs and shows the switch toast.
		shadowOf(trad).receiveResult(open, Activity.RESULT_OK, null);
		assertEquals("已切换至文字版", toastText());

		// 再次进入不再有引导层, 提示已切换
		Activity again = AppHost.follow(open);
		assertEquals(View.GONE, again.findViewById(R.id.trad_market_guide_frame).getVisibility());
		assertEquals("已切换到传统版", toastText());
	}
}
