/*
 * Exercises the studio's VIP list, with AppHost's servers started before each test and stopped
 * after it. The test opens the studio from the main activity and switches to the VIP tab, then
 * waits for ten rows. A pull with true adds the second page, a second such pull changes nothing,
 * and a pull with false from the top brings the list back to ten rows.
 */
package com.cydalin.deyu.live.studio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.cydalin.deyu.live.AppHost;
import com.cydalin.deyu.live.main.MainActivity;
import com.obradex.firstlive.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The studio's VIP tab, ten members a page, pulled down and up. */
@RunWith(RobolectricTestRunner.class)
public class VIPFragmentTest {

	@Before
	public void setUp() throws Exception {
		AppHost.startServers();
	}

	@After
	public void tearDown() {
		AppHost.stopServers();
	}

	@Test
	public void vipTabPagesTheMembers() throws Exception {
		StudioActivity studio = (StudioActivity) AppHost.openStudio(AppHost.launch(MainActivity.class));
		AppHost.click(studio, R.id.studio_viewpager_top_vip_lin);
		View list = studio.findViewById(R.id.vip_fragment_listview);
		assertTrue(AppHost.waitFor(() -> AppHost.rows(list).size() == 10, 20000));
		assertTrue(AppHost.rows(list).get(0).contains("张三"));
		AppHost.pull(list, true);
		// Twelve rows rather than twenty means the second page held only two members, so row 11 is
		// the last row and there is no third page.
		assertTrue(AppHost.waitFor(() -> AppHost.rows(list).size() == 12, 20000));
		assertTrue(AppHost.rows(list).get(11).contains("黄金眼"));
		// 没有第三页: 行不变, 也不提示
		int toasts = ShadowToast.shownToastCount();
		AppHost.pull(list, true);
		assertEquals(12, AppHost.rows(list).size());
		assertEquals(toasts, ShadowToast.shownToastCount());
		AppHost.list(list).setSelection(0);
		AppHost.pull(list, false);
		assertTrue(AppHost.waitFor(() -> AppHost.rows(list).size() == 10, 20000));
	}
}
