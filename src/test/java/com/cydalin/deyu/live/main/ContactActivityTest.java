/*
 * Checks two ways to make contact. The home page's contact screen is offered only once the site
 * info is stored, and it leads either to a chat through an mqqwpa URI or to a call through
 * MobileActivity. An adviser row opens QQActivity with that adviser's number. On both routes the
 * chat button only shows a toast until installQQ registers the package with the shadow package
 * manager. After that, an ACTION_VIEW intent carries the number in its uin parameter.
 */
package com.cydalin.deyu.live.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.cydalin.deyu.live.AppHost;
import com.cydalin.deyu.live.common.util.SharedPreferenceUtil;
import com.obradex.firstlive.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Contact from the home page (QQ or a call through MobileActivity) and QQActivity from an adviser row. */
@RunWith(RobolectricTestRunner.class)
public class ContactActivityTest {

	@Before
	public void setUp() throws Exception {
		AppHost.startServers();
	}

	@After
	public void tearDown() {
		AppHost.stopServers();
	}

	private static void installQQ() {
		// A bare PackageInfo with just the package name is registered; nothing else about the app
		// is set.
		PackageInfo qq = new PackageInfo();
		qq.packageName = "com.tencent.mobileqq";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
	}

	private static String shown(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void contactOpensQQOrCallsTheSitePhone() throws Exception {
		MainActivity main = AppHost.launch(MainActivity.class);
		// 站点信息到了才有联系方式
		assertTrue(AppHost.waitFor(() -> !SharedPreferenceUtil.getInstance(main).getString("site_tel", "").isEmpty(), 5000));
		// The contact entry is tapped only after site_tel has been stored.
		AppHost.click(main, R.id.home_page_contact_rel);
		Activity contact = AppHost.follow(AppHost.nextStarted());
		assertTrue(contact instanceof ContactActivity);

		AppHost.click(contact, R.id.contact_qq_text);
		assertEquals("没有安装手机QQ", ShadowToast.getTextOfLatestToast());
		installQQ();
		AppHost.click(contact, R.id.contact_qq_text);
		// The chat goes out as a view intent on an mqqwpa URI whose uin is the site's number.
		Intent chat = AppHost.nextStarted();
		assertEquals(Intent.ACTION_VIEW, chat.getAction());
		assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800000001", chat.getDataString());

		AppHost.click(contact, R.id.contact_mobile_text);
		// Choosing a call closes the contact screen before the call screen is followed.
		assertTrue(contact.isFinishing());
		Activity mobile = AppHost.follow(AppHost.nextStarted());
		assertEquals("4000000000", shown(mobile, R.id.mobile_num));
		AppHost.click(mobile, R.id.mobile_call);
		Intent call = AppHost.nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());
		// MobileActivity finishes as well once the call intent has been started.
		assertTrue(mobile.isFinishing());
	}

	@Test
	public void adviserRowOpensQQActivity() throws Exception {
		MainActivity main = AppHost.startLoggedIn("13800000001", "abc123");
		AppHost.click(main, R.id.home_page_adviser_rel);
		Activity advisers = AppHost.follow(AppHost.nextStarted());
		ListView list = AppHost.list(advisers.findViewById(R.id.invest_advieser_listview));
		// Waits until a row with a QQ button exists; findViewById returns the first match, so the
		// first adviser's number is expected.
		assertTrue(AppHost.waitFor(() -> list.findViewById(R.id.invest_advieser_list_item_qq) != null, 5000));
		list.findViewById(R.id.invest_advieser_list_item_qq).performClick();
		Activity qq = AppHost.follow(AppHost.nextStarted());
		assertTrue(qq instanceof QQActivity);
		assertEquals("800000011", shown(qq, R.id.qq_num));

		AppHost.click(qq, R.id.qq_chat);
		assertEquals("没有安装手机QQ", ShadowToast.getTextOfLatestToast());
		installQQ();
		AppHost.click(qq, R.id.qq_chat);
		assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800000011", AppHost.nextStarted().getDataString());
		// QQActivity finishes after it starts the chat.
		assertTrue(qq.isFinishing());
	}
}
