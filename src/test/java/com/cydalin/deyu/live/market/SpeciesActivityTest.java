/*
 * Moves markets between the user's list and the other list in SpeciesActivity, and checks the
 * saved id string and the quotes the market tab then loads. setUp clears the static SpeciesManage
 * instance so that each test's database is used. The market tab is opened first so that its first
 * run stores the default channels before the species screen reads them. A pause and resume of the
 * main activity then makes the tab load quotes for the new list.
 */
package com.cydalin.deyu.live.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.cydalin.deyu.live.AppHost;
import com.cydalin.deyu.live.base.application.MyApplication;
import com.cydalin.deyu.live.db.SpeciesManage;
import com.cydalin.deyu.live.main.MainActivity;
import com.obradex.firstlive.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Arrays;

/** Moving markets between the user's and the other list; the market tab then asks for the user's. */
@RunWith(RobolectricTestRunner.class)
public class SpeciesActivityTest {

	/**
	 * Kept so tearDown can run the activity's lifecycle to the end.
	 */
	private ActivityController<MainActivity> main;

	@Before
	public void setUp() throws Exception {
		AppHost.startServers();
		// 品种管理是进程内单例: 每个测试的应用有自己的数据库
		Field manage = SpeciesManage.class.getDeclaredField("speciesManage");
		manage.setAccessible(true);
		manage.set(null, null);
	}

	@After
	public void tearDown() {
		main.pause().stop().destroy();
		AppHost.stopServers();
	}

	private static void tap(ListView list, int position) {
		// The click uses a fresh row view from the adapter and passes the position as the id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	@Test
	public void movedMarketsAreSavedAndShownOnTheMarketTab() throws Exception {
		main = Robolectric.buildActivity(MainActivity.class).setup();
		AppHost.click(main.get(), R.id.home_market_lin);
		View quotes = main.get().findViewById(R.id.fragment_home_market_listview);
		SpeciesManage manage = SpeciesManage.getManage(MyApplication.getInstance().getSQLHelper());
		// Waits for the first run to store the default ids before the species screen reads them.
		assertTrue(AppHost.waitFor(() -> "2,4,6".equals(manage.getDefaultUserData()), 5000));

		AppHost.click(main.get(), R.id.market_list_footer_species);
		Activity species = AppHost.follow(AppHost.nextStarted());
		assertTrue(species instanceof SpeciesActivity);
		ListView user = (ListView) species.findViewById(R.id.species_user_list);
		ListView other = (ListView) species.findViewById(R.id.species_other_list);
		assertEquals(Arrays.asList("现货白银", "原油", "铂金"), AppHost.rows(user));
		assertEquals(5, AppHost.rows(other).size());
		tap(other, 0);
		tap(user, 0);
		// Tapping the other list's first row moves that row to the end of the user list, and
		// tapping the user list's first row moves that row to the end of the other list.
		assertEquals(Arrays.asList("原油", "铂金", "现货黄金"), AppHost.rows(user));
		assertEquals(Arrays.asList("美元指数", "铜", "欧元美元", "恒生指数", "现货白银"), AppHost.rows(other));
		// Worked through: 2,4,6 loses its first id and gains a new one at the end, giving 4,6,1,
		// so the string follows the user list's order.
		assertEquals("4,6,1", manage.getDefaultUserData());
		AppHost.click(species, R.id.species_back);
		assertTrue(species.isFinishing());

		// The pause and resume make the market tab ask again for the user's channels.
		main.pause().resume();
		// The regex requires the three names in this order in the joined row text.
		assertTrue(AppHost.waitFor(() -> AppHost.rows(quotes).toString().matches(".*原油.*铂金.*现货黄金.*"), 5000));
		assertEquals(3, AppHost.rows(quotes).size());
	}
}
