/*
 * Checks InvestAdviserActivity's paged list and the two contact buttons on each row. After three
 * rows arrive, a pull past the end must add no rows and no toast. The third row's view is then
 * built straight from the adapter and its buttons are clicked. The QQ button opens QQActivity with
 * that adviser's number. The call button opens MobileActivity, whose own call button starts
 * ACTION_CALL with a tel: URI of the number shown.
 */
package com.cydalin.deyu.live.invest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cydalin.deyu.live.AppHost;
import com.cydalin.deyu.live.main.MobileActivity;
import com.cydalin.deyu.live.main.QQActivity;
import com.obradex.firstlive.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The advisers list, paged, with QQ and call on each row. */
@RunWith(RobolectricTestRunner.class)
public class InvestAdviserActivityTest {

	@Before
	public void setUp() throws Exception {
		AppHost.startServers();
	}

	@After
	public void tearDown() {
		AppHost.stopServers();
	}

	@Test
	public void advisersAreListedAndEachRowOffersQQAndCall() throws Exception {
		Activity screen = AppHost.launch(InvestAdviserActivity.class);
		View list = screen.findViewById(R.id.invest_advieser_listview);
		assertTrue(AppHost.waitFor(() -> AppHost.rows(list).size() == 3, 5000));
		assertTrue(AppHost.rows(list).get(1).contains("姓名：李老师|原油与宏观数据解读。"));
		// 翻过最后一页: 行不变, 不提示
		int toasts = ShadowToast.shownToastCount();
		AppHost.pull(list, true);
		assertEquals(3, AppHost.rows(list).size());
		assertEquals(toasts, ShadowToast.shownToastCount());

		ListView rows = AppHost.list(list);
		// getView(2, null, rows) builds a fresh view for the third adviser, so the clicks do not
		// depend on which rows the ListView has laid out.
		View row = rows.getAdapter().getView(2, null, rows);
		row.findViewById(R.id.invest_advieser_list_item_qq).performClick();
		Activity qq = AppHost.follow(AppHost.nextStarted());
		assertTrue(qq instanceof QQActivity);
		assertEquals("800000013", ((TextView) qq.findViewById(R.id.qq_num)).getText().toString());

		row.findViewById(R.id.invest_advieser_list_item_tel).performClick();
		Activity mobile = AppHost.follow(AppHost.nextStarted());
		assertTrue(mobile instanceof MobileActivity);
		assertEquals("4000000013", ((TextView) mobile.findViewById(R.id.mobile_num)).getText().toString());
		AppHost.click(mobile, R.id.mobile_call);
		Intent call = AppHost.nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The tel: URI carries exactly the digits shown in mobile_num.
		assertEquals("tel:4000000013", call.getDataString());
	}
}
