/*
 * Checks the settings screen's refresh-time choice from end to end. After the servers start and
 * the account logs in, the test reads the label, picks an entry from the popup, and then checks
 * three things: the label, the login info held in memory, and what a fresh login call returns.
 */
package com.cydalin.deyu.live.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.cydalin.deyu.live.AppHost;
import com.cydalin.deyu.live.base.application.MyApplication;
import com.obradex.firstlive.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.UncheckedIOException;

/** The refresh time chosen in the settings popup, saved by user/setPinLv. */
@RunWith(RobolectricTestRunner.class)
public class SetActivityTest {

	@Before
	public void setUp() throws Exception {
		AppHost.startServers();
	}

	@After
	public void tearDown() {
		AppHost.stopServers();
	}

	/**
	 * Sends a raw login request through AppHost.ask and returns the reply text. An IOException is
	 * rethrown unchecked, so callers such as the test's polling lambda need no throws clause.
	 */
	private static String login() {
		try {
			return AppHost.ask("{\"c\":\"user\",\"a\":\"login\",\"phone\":\"13800000001\",\"password\":\"abc123\"}");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@Test
	public void chosenRefreshTimeIsShownAndSaved() throws Exception {
		AppHost.startLoggedIn("13800000001", "abc123");
		Activity set = AppHost.launch(SetActivity.class);
		TextView time = (TextView) set.findViewById(R.id.set_refresh_time_textView);
		assertEquals("10秒", time.getText().toString());
		AppHost.click(set, R.id.set_refresh_time_rel);
		// The activity gives no handle to its popup, so the test takes the latest popup recorded
		// by the shadow application and clicks its fourth entry. The next lines expect that entry
		// to be 30 s.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.set_refresh_pop_four).performClick();
		assertEquals("30秒", time.getText().toString());
		assertEquals("30", MyApplication.getInstance().getLoginInfo().getRefreshtime());
		// The server-side save is checked by logging in again and looking for refreshtime 30 in
		// the reply. Polling allows for the save request finishing after the click has returned.
		assertTrue(AppHost.waitFor(() -> login().contains("\"refreshtime\":\"30\""), 5000));
	}
}
