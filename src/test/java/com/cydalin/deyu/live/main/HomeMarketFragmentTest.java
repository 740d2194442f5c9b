/*
 * Checks the market tab's quote list, the channels that a guest's first run stores, the simple
 * quote screen TradMarketActivity, and how often quotes are polled. setUp clears SpeciesManage's
 * static speciesManage field by reflection, so that getManage builds a manager over the current
 * test's database. tearDown removes every fragment and destroys the simple activity before the
 * servers go down. The poll period is measured by breaking BASE_URL and timing the failure toast:
 * a guest waits about fifteen seconds, and a logged-in test user waits less.
 */
package com.cydalin.deyu.live.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.cydalin.deyu.live.AppHost;
import com.cydalin.deyu.live.base.application.MyApplication;
import com.cydalin.deyu.live.bean.ChannelItem;
import com.cydalin.deyu.live.common.asynhttp.service.APPRestClient;
import com.cydalin.deyu.live.common.util.SharedPreferenceUtil;
import com.cydalin.deyu.live.db.SpeciesManage;
import com.cydalin.deyu.live.market.TradMarketActivity;
import com.obradex.firstlive.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The market tab, its quotes on a timer, the channels a guest's first run stores, and the simple view. */
@RunWith(RobolectricTestRunner.class)
public class HomeMarketFragmentTest {

	/**
	 * Kept in a field so tearDown can reach its fragments; it stays null if a test fails before
	 * launch.
	 */
	private FragmentActivity main;
	/**
	 * Set only by the first test, when it opens the simple view; tearDown checks it for null.
	 */
	private ActivityController<TradMarketActivity> simple;

	@Before
	public void setUp() throws Exception {
		AppHost.startServers();
		// 品种管理是进程内单例: 每个测试的应用有自己的数据库
		Field manage = SpeciesManage.class.getDeclaredField("speciesManage");
		manage.setAccessible(true);
		// The field is static, so the target object passed to set is null.
		manage.set(null, null);
	}

	@After
	public void tearDown() {
		// 停掉计时刷新 (fragment 的 onPause / activity 的 onDestroy)
		if (main != null) {
			FragmentManager fm = main.getSupportFragmentManager();
			for (Fragment f : fm.getFragments()) {
				if (f != null) {
					// commitAllowingStateLoss does not throw if the activity has already saved its
					// state, which a plain commit would do.
					fm.beginTransaction().remove(f).commitAllowingStateLoss();
				}
			}
			// Runs the removals now, so each fragment's pause happens before the servers stop.
			fm.executePendingTransactions();
		}
		if (simple != null) {
			simple.pause().stop().destroy();
		}
		AppHost.stopServers();
	}

	static SpeciesManage species() {
		// Looks the manager up again on each call, from the SQL helper of the current test's
		// application.
		return SpeciesManage.getManage(MyApplication.getInstance().getSQLHelper());
	}

	/**
	 * Keeps the order of the items; an empty list gives an empty list.
	 */
	static List<String> names(List<ChannelItem> items) {
		List<String> names = new ArrayList<>();
		for (ChannelItem item : items) {
			names.add(item.getName());
		}
		return names;
	}

	static View openMarket(FragmentActivity main, int rows) {
		AppHost.click(main, R.id.home_market_lin);
		View list = main.findViewById(R.id.fragment_home_market_listview);
		// Waits up to five seconds for exactly the given number of quote rows.
		assertTrue(AppHost.waitFor(() -> AppHost.rows(list).size() == rows, 5000));
		return list;
	}

	/** Waits for the next quote request, made to fail, and gives the seconds it took. */
	private static long secondsToNextPoll() {
		APPRestClient.BASE_URL = "http://127.0.0.1:" + AppHost.backend.getPort() + "/files/none";
		long start = System.currentTimeMillis();
		// A twenty-second limit leaves room above the fifteen-second guest period.
		assertTrue(AppHost.waitFor(() -> "服务器连接失败！".equals(ShadowToast.getTextOfLatestToast()), 20000));
		// Integer division truncates, so 14.9 seconds counts as 14.
		return (System.currentTimeMillis() - start) / 1000;
	}

	@Test
	public void guestFirstRunStoresTheChannelsAndPollsEvery15Seconds() throws Exception {
		main = AppHost.launch(MainActivity.class);
		View list = openMarket(main, 3);
		assertTrue(AppHost.rows(list).get(0).contains("现货白银"));
		// 视图重建 (detach 再 attach): 列表仍只有一个页脚
		FragmentManager fm = main.getSupportFragmentManager();
		for (Fragment f : fm.getFragments()) {
			if (f instanceof HomeMarketFragment) {
				fm.beginTransaction().detach(f).commit();
				fm.executePendingTransactions();
				fm.beginTransaction().attach(f).commit();
				fm.executePendingTransactions();
			}
		}
		// One footer after the view is rebuilt shows that the footer was not added to the same
		// list a second time.
		assertEquals(1, AppHost.list(list).getFooterViewsCount());
		assertTrue(AppHost.rows(list).get(1).contains("原油"));
		// The user's channels are stored as a comma-separated id string, in the same order as the
		// names checked next.
		assertTrue(AppHost.waitFor(() -> "2,4,6".equals(species().getDefaultUserData()), 5000));
		assertEquals(Arrays.asList("现货白银", "原油", "铂金"), names(species().getUserChannel()));
		assertEquals(Arrays.asList("现货黄金", "美元指数", "铜", "欧元美元", "恒生指数"), names(species().getOtherChannel()));
		// marketFirst becomes 1 once the first-run channels are saved.
		assertEquals(1, SharedPreferenceUtil.getInstance(main).getInt("marketFirst", 0));

		main.findViewById(R.id.fragment_home_market_simple).performClick();
		Intent open = AppHost.nextStarted();
		// The simple view receives the same id string as the market tab, in the extra "types".
		assertEquals("2,4,6", open.getStringExtra("types"));
		// setup runs the activity through create, start and resume with the intent from the click.
		simple = Robolectric.buildActivity(TradMarketActivity.class, open).setup();
		View simpleList = simple.get().findViewById(R.id.trad_market_list);
		assertTrue(AppHost.waitFor(() -> AppHost.rows(simpleList).size() == 3, 5000));
		assertTrue(AppHost.rows(simpleList).get(2).contains("铂金"));
		// 名称|现价|涨跌|幅度|开盘|最高|最低|昨收|时间
		assertTrue(AppHost.rows(simpleList).get(0).matches("现货白银\\|23.45\\|-0.15\\|-0.64%\\|23.58\\|23.66\\|23.40\\|23.60\\|\\d\\d:\\d\\d:\\d\\d\\|"));

		long seconds = secondsToNextPoll();
		// The lower bound of 12 rather than 15 allows for time already spent since the last poll
		// before measuring began.
		assertTrue(seconds >= 12);
	}

	@Test
	public void loggedInUserIsPolledAtTheUsersRefreshTime() throws Exception {
		main = AppHost.startLoggedIn("13800000002", "abc123");
		View list = openMarket(main, 2);
		assertTrue(AppHost.rows(list).get(1).contains("欧元美元"));
		long seconds = secondsToNextPoll();
		// This window sits below the guest's bound of at least 12 seconds, so the timer follows
		// the logged-in user's own refresh time.
		assertTrue(seconds >= 7 && seconds < 12);
	}
}
