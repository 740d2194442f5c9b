package com.cydalin.deyu.live;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydalin.deyu.live.appstart.AppStartActivity;
import com.cydalin.deyu.live.base.application.MyApplication;
import com.cydalin.deyu.live.common.asynhttp.service.APPRestClient;
import com.cydalin.deyu.live.common.util.SharedPreferenceUtil;
import com.cydalin.deyu.live.main.MainActivity;
import com.cydalin.deyu.live.shadows.StandInKeyStore;
import com.obradex.firstlive.R;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.BackendServer;
import stubs.ChatServer;

/**
 * Runs the app as Android would under Robolectric, against the stand-in servers of stubs/ on
 * 127.0.0.1 and the keystore stand-in: starts the servers, points the app at them, drives the
 * main looper and follows the activities the app starts.
 */
public final class AppHost {

	public static ChatServer chat;
	public static BackendServer backend;
	private static HttpServer fixed;

	static {
		StandInKeyStore.install();
	}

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
		if (fixed != null) {
			fixed.stop(0);
			fixed = null;
		}
	}

	/** A server on a free port that answers every post with body; the app's backend address points at it. Returns the posted forms. */
	public static List<String> answerAll(String body) throws IOException {
		List<String> posted = Collections.synchronizedList(new ArrayList<>());
		fixed = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		fixed.createContext("/", ex -> {
			posted.add(URLDecoder.decode(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "UTF-8"));
			byte[] b = body.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, b.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(b);
			}
		});
		fixed.start();
		APPRestClient.BASE_URL = "http://127.0.0.1:" + fixed.getAddress().getPort() + "/";
		return posted;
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

	/** Starts the app from its launcher with stored credentials: the silent login opens MainActivity logged in. */
	public static MainActivity startLoggedIn(String phone, String pwd) throws ClassNotFoundException {
		SharedPreferenceUtil prefs = SharedPreferenceUtil.getInstance(RuntimeEnvironment.getApplication());
		prefs.setInt("count", 1);
		prefs.setString("appVersion", MyApplication.getInstance().getApp_version());
		prefs.setString("userName", phone);
		prefs.setSecret("userPwd", pwd);
		launch(AppStartActivity.class);
		idle(1000);
		return (MainActivity) followNext(5000);
	}

	/** Taps the home page's studio picture: room/getRoomInfo, then the live studio it opens. */
	public static Activity openStudio(MainActivity main) throws ClassNotFoundException {
		click(main, R.id.home_page_studio_image);
		return followNext(20000);
	}

	/** Posts a request straight to the stand-in backend, as another client would, and gives its answer. */
	public static String ask(String request) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(backend.getBaseUrl()).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(("param=" + URLEncoder.encode(request, "UTF-8")).getBytes(StandardCharsets.UTF_8));
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	/** The list inside a pull-to-refresh list, or the list itself. */
	public static ListView list(View v) {
		return v instanceof ListView ? (ListView) v : (ListView) ((ViewGroup) v).getChildAt(1);
	}

	/** The text of each item row the list's adapter gives (headers and footers left out). */
	public static List<String> rows(View v) {
		ListView list = list(v);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItemViewType(i) != AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER) {
				rows.add(text(list.getAdapter().getView(i, null, list)));
			}
		}
		return rows;
	}

	/** All the text a view shows, its children's joined by "|". */
	public static String text(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString();
		}
		StringBuilder b = new StringBuilder();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			b.append(text(((ViewGroup) v).getChildAt(i))).append('|');
		}
		return b.toString();
	}

	/** Pulls a pull-to-refresh list down from its top, or up from its end, with a finger, and waits for the refresh to end. */
	public static void pull(View ptr, boolean up) {
		ListView list = list(ptr);
		list.setSelection(up ? list.getCount() - 1 : 0);
		idle(100);
		float x = ptr.getWidth() / 2f, y = ptr.getHeight() / 2f, d = up ? -200 : 200;
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < actions.length; i++) {
			MotionEvent e = MotionEvent.obtain(t, t + i * 20, actions[i], x, y + Math.min(i, 2) * d / 2, 0);
			ptr.dispatchTouchEvent(e);
			e.recycle();
		}
		View loading = ((ViewGroup) ptr).getChildAt(up ? 2 : 0);
		waitFor(() -> loading.getVisibility() != View.VISIBLE, 5000);
	}
}
