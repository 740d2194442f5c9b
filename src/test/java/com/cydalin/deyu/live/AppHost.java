package com.cydalin.deyu.live;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.cydalin.deyu.live.common.asynhttp.service.APPRestClient;
import com.obradex.firstlive.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.BackendServer;
import stubs.ChatServer;

/**
 * Runs the app as Android would under Robolectric, against the stand-in servers of stubs/ on
 * 127.0.0.1: starts the servers, points the app at them, drives the main looper and follows the
 * activities the app starts.
 */
public final class AppHost {

	public static ChatServer chat;
	public static BackendServer backend;

	private AppHost() {
	}

	/** New servers on free ports, with fresh data; the app's backend address points at them. */
	public static void startServers() throws Exception {
		stopServers();
		chat = new ChatServer(0);
		chat.start();
		backend = new BackendServer(0, chat.getPort());
		backend.start();
		APPRestClient.BASE_URL = backend.getBaseUrl();
	}

	public static void stopServers() {
		if (backend != null) {
			backend.stop();
		}
		if (chat != null) {
			chat.stop();
		}
		backend = null;
		chat = null;
	}

	/** Lets the main looper run the app's own delays and answers for ms milliseconds. */
	public static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Runs the main looper (real time passing for network answers) until cond holds. */
	public static boolean waitFor(BooleanSupplier cond, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		return cond.getAsBoolean();
	}

	public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	public static <T extends Activity> T launch(Class<T> cls) {
		return launch(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	/** The next activity the app asked for, or null. */
	public static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Starts the activity the app asked for last, as Android would. */
	@SuppressWarnings("unchecked")
	public static Activity follow(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return launch(cls, intent);
	}

	/** Waits for the app to start another activity and starts it. */
	public static Activity followNext(long ms) throws ClassNotFoundException {
		final Intent[] next = new Intent[1];
		if (!waitFor(() -> (next[0] = nextStarted()) != null, ms)) {
			return null;
		}
		return follow(next[0]);
	}

	/** Swipes the first-run guide to its last page and taps its button, as a user would. */
	public static Activity finishGuide(Activity guide) throws ClassNotFoundException {
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_viewpager);
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < pager.getChildCount(); i++) {
			View button = pager.getChildAt(i).findViewById(R.id.guide_page_btn);
			if (button.getVisibility() == View.VISIBLE) {
				button.performClick();
			}
		}
		return followNext(1000);
	}

	public static void click(Activity activity, int id) {
		View v = activity.findViewById(id);
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
