/*
 * Launches MainActivity, waits for the site info, taps open account, and checks that the started
 * activity's WebView loaded the site's account page with JavaScript enabled.
 */
package com.cydalin.deyu.live.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.cydalin.deyu.live.AppHost;
import com.cydalin.deyu.live.common.util.SharedPreferenceUtil;
import com.obradex.firstlive.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Open account, from the home page, shows the site's account-opening page. */
@RunWith(RobolectricTestRunner.class)
public class OpenAccountActivityTest {

	@Before
	public void setUp() throws Exception {
		AppHost.startServers();
	}

	@After
	public void tearDown() {
		AppHost.stopServers();
	}

	@Test
	public void showsTheSitesAccountOpeningPage() throws Exception {
		MainActivity main = AppHost.launch(MainActivity.class);
		// 开户链接随站点信息到来
		assertTrue(AppHost.waitFor(() -> !SharedPreferenceUtil.getInstance(main).getString("site_tel", "").isEmpty(), 5000));
		AppHost.click(main, R.id.home_page_open_account_rel);
		Activity open = AppHost.follow(AppHost.nextStarted());
		WebView web = (WebView) open.findViewById(R.id.open_account_webview);
		assertEquals(AppHost.backend.getBaseUrl().replace("app/index/process/", "files/kaihu.html"), shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());
	}
}
