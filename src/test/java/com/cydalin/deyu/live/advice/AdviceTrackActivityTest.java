/*
 * Checks that AdviceTrackActivity fills its list from the server and that pulling past the end
 * changes nothing. The test waits up to five seconds for three rows and checks the first and last
 * rows' text. It then pulls in both directions and compares the row count and the toast count with
 * their values from before the pulls.
 */
package com.cydalin.deyu.live.advice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.cydalin.deyu.live.AppHost;
import com.obradex.firstlive.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Advice tracking, paged room/getFormList. */
@RunWith(RobolectricTestRunner.class)
public class AdviceTrackActivityTest {

	@Before
	public void setUp() throws Exception {
		AppHost.startServers();
	}

	@After
	public void tearDown() {
		AppHost.stopServers();
	}

	@Test
	public void showsTheAdvicePagedByPulls() throws Exception {
		View list = AppHost.launch(AdviceTrackActivity.class).findViewById(R.id.advice_track_listview);
		assertTrue(AppHost.waitFor(() -> AppHost.rows(list).size() == 3, 5000));
		assertTrue(AppHost.rows(list).get(0).contains("类型：贵金属"));
		assertTrue(AppHost.rows(list).get(2).contains("备注：突破前高跟进"));
		// 翻过最后一页: 行不变, 不提示
		int toasts = ShadowToast.shownToastCount();
		// Pulling with true after the last page must add no rows and raise no toast, so the count
		// taken just before is the baseline.
		AppHost.pull(list, true);
		assertEquals(3, AppHost.rows(list).size());
		assertEquals(toasts, ShadowToast.shownToastCount());
		AppHost.pull(list, false);
		assertEquals(3, AppHost.rows(list).size());
	}
}
