/*
 * Checks, for the Weibo share activity and the WeChat entry activity, that an explicit intent
 * resolves to each one and that each finishes while it is being created.
 */
package com.obradex.firstlive;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.obradex.firstlive.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The share clients' callback screens are registered and close once the share SDK has its answer. */
@RunWith(RobolectricTestRunner.class)
public class WBShareActivityTest {

	@Test
	public void weiboAndWeChatCallbacksAreRegisteredAndFinish() throws Exception {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		for (Class<? extends Activity> cls : java.util.Arrays.asList(WBShareActivity.class, WXEntryActivity.class)) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
			// resolveActivity gives null when no manifest entry matches the class, so a missing
			// registration fails here.
			assertNotNull(pm.resolveActivity(intent, 0));
			// Only create() has run, so isFinishing being true means finish() was called from
			// onCreate.
			assertTrue(Robolectric.buildActivity(cls, intent).create().get().isFinishing());
		}
	}
}
