/*
 * Checks how the studio screen opened from MainActivity reacts to connectivity broadcasts. The
 * network helper rewrites the shadow ConnectivityManager's mobile and wifi entries, sends
 * CONNECTIVITY_ACTION and idles, so the receiver has run before the asserts. Losing every network
 * swaps the live area for the no-net image. Mobile-only data raises a data-usage toast, and adding
 * wifi afterwards raises none.
 */
package com.cydalin.deyu.live.common.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.cydalin.deyu.live.AppHost;
import com.cydalin.deyu.live.main.MainActivity;
import com.obradex.firstlive.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The studio hears of network changes. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionChangeReceiverTest {

	@Before
	public void setUp() throws Exception {
		AppHost.startServers();
	}

	@After
	public void tearDown() {
		AppHost.stopServers();
	}

	/** mobile null: a device without a mobile radio. */
	private static void network(Activity studio, Boolean mobile, Boolean wifi) {
		// For each of the two types, true installs a CONNECTED info and false a DISCONNECTED one
		// with available and connected both false. Null removes the entry. The broadcast is
		// followed by idle(0) so queued work runs before the caller asserts.
		ConnectivityManager cm = (ConnectivityManager) studio.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (int type : new int[] { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI }) {
			Boolean on = type == ConnectivityManager.TYPE_MOBILE ? mobile : wifi;
			shadowOf(cm).setNetworkInfo(type, on == null ? null : ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED
					: NetworkInfo.DetailedState.DISCONNECTED, type, 0, on, on));
		}
		studio.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		AppHost.idle(0);
	}

	@Test
	public void noNetworkShowsTheNoNetworkStateAndMobileDataAReminder() throws Exception {
		Activity studio = AppHost.openStudio(AppHost.launch(MainActivity.class));
		View noNet = studio.findViewById(R.id.studio_live_no_net_image);
		assertEquals(View.GONE, noNet.getVisibility());
		network(studio, null, false);
		assertEquals(View.VISIBLE, noNet.getVisibility());
		assertEquals(View.GONE, studio.findViewById(R.id.studio_live_lin).getVisibility());

		network(studio, true, false);
		assertEquals("当前为2G/3G/4G网络继续播放会消耗手机流量", ShadowToast.getTextOfLatestToast());
		// The toast count is taken before wifi joins; with wifi up, the reminder must not appear
		// again.
		int toasts = ShadowToast.shownToastCount();
		network(studio, true, true);
		assertEquals(toasts, ShadowToast.shownToastCount());
	}
}
