/*
 * Drives the finance tab of MainActivity under Robolectric, against servers that AppHost starts
 * before each test and stops after it. openCalendar switches to the tab and waits up to five
 * seconds for the calendar's first ten rows, and both tests start from that state. The first test
 * reads the star images of single rows, pages the calendar forward and back, and opens the info
 * page. The second points the static APPRestClient.BASE_URL at a path that fails, so one page
 * request fails, then restores the URL and pulls again.
 */
package com.cydalin.deyu.live.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydalin.deyu.live.AppHost;
import com.cydalin.deyu.live.common.asynhttp.service.APPRestClient;
import com.obradex.firstlive.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The finance tab, its paged calendar with star levels and the info page not yet open. */
@RunWith(RobolectricTestRunner.class)
public class HomeFnanceFragmentTest {

	@Before
	public void setUp() throws Exception {
		AppHost.startServers();
	}

	@After
	public void tearDown() {
		AppHost.stopServers();
	}

	private View openCalendar(Activity main) {
		AppHost.click(main, R.id.home_fnace_lin);
		// The short idle gives the tab's fragment time to attach before its list is looked up.
		AppHost.idle(100);
		View list = main.findViewById(R.id.fragment_fnance_calendar_listview);
		assertTrue(AppHost.waitFor(() -> AppHost.rows(list).size() == 10, 5000));
		return list;
	}

	private static int star(View row, int id) {
		// Gives the drawable resource id that the row's ImageView was built from, so a test can
		// compare it directly with an R.drawable id.
		return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void calendarPagesWithStarLevelsAndInfoPageIsNotYetOpen() throws Exception {
		Activity main = AppHost.launch(MainActivity.class);
		View list = openCalendar(main);
		ListView rows = AppHost.list(list);
		// A null convertView makes the adapter build a fresh row view, so its images can be read
		// without the row being laid out on screen.
		View first = rows.getAdapter().getView(0, null, rows);
		assertTrue(AppHost.text(first).contains("澳大利亚4月零售销售月率"));
		// Star two is filled and star three is empty, which places the first row's level between
		// those two slots.
		assertEquals(R.drawable.rating_bar_progress, star(first, R.id.fnance_calendar_list_item_iamge_two));
		assertEquals(R.drawable.rating_bar_bg, star(first, R.id.fnance_calendar_list_item_iamge_three));
		View top = rows.getAdapter().getView(7, null, rows);
		assertEquals(R.drawable.rating_bar_finish, star(top, R.id.fnance_calendar_list_item_iamge_five));

		// Pulling up asks for the next page: ten rows become twelve, so the second page holds two
		// rows.
		AppHost.pull(list, true);
		assertEquals(12, AppHost.rows(list).size());
		// 翻过最后一页: 行不变, 不提示
		int toasts = ShadowToast.shownToastCount();
		AppHost.pull(list, true);
		assertEquals(12, AppHost.rows(list).size());
		assertEquals(toasts, ShadowToast.shownToastCount());
		// Pulling down reloads from the first page, so the list drops back to ten rows.
		AppHost.pull(list, false);
		assertEquals(10, AppHost.rows(list).size());

		AppHost.click(main, R.id.fnance_info_top);
		AppHost.idle(100);
		assertEquals("财经资讯", ((TextView) main.findViewById(R.id.home_fnance_title)).getText().toString());
		// The info page shows its title and a not-yet-open label in the time field, yet its list
		// still pages in tens.
		assertEquals("暂未开放", ((TextView) main.findViewById(R.id.fragment_fnance_info_time)).getText().toString());
		View info = main.findViewById(R.id.fragment_fnance_info_listview);
		AppHost.pull(info, false);
		assertEquals(10, AppHost.rows(info).size());
		AppHost.pull(info, true);
		assertEquals(20, AppHost.rows(info).size());
	}

	/** A failed page puts the page index back, so the next pull asks for the same page again. */
	@Test
	public void failedPageIsAskedForAgain() throws Exception {
		View list = openCalendar(AppHost.launch(MainActivity.class));
		String working = APPRestClient.BASE_URL;
		// BASE_URL is shared by the whole process, so the working value is kept and put back
		// before the retry.
		APPRestClient.BASE_URL = "http://127.0.0.1:" + AppHost.backend.getPort() + "/files/none";
		AppHost.pull(list, true);
		assertEquals("服务器连接失败！", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals(10, AppHost.rows(list).size());
		APPRestClient.BASE_URL = working;
		AppHost.pull(list, true);
		// Twelve rows prove that page two was asked for again: an index already moved past it
		// would request the page beyond the end, which leaves the rows at ten.
		assertEquals(12, AppHost.rows(list).size());
	}
}
