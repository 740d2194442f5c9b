/*
 * Drives the studio chat against AppHost's chat server, using a second socket.io client as another
 * member of the room. studio opens the room and waits for the online count. member joins the other
 * client and records what it hears. send types a text and presses send while keeping clear of the
 * app's 3 s lock. The tests then compare the chat list's rows, the latest toast or dialog, and
 * what the other member received. lastSend is static, so pacing carries across the tests of one
 * JVM.
 */
package com.cydalin.deyu.live.studio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.cydalin.deyu.live.AppHost;
import com.cydalin.deyu.live.base.application.MyApplication;
import com.cydalin.deyu.live.common.util.photoview.ImagePagerActivity;
import com.cydalin.deyu.live.emoji.MsgFaceUtils;
import com.cydalin.deyu.live.main.MainActivity;
import com.obradex.firstlive.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.socket.client.IO;
import io.socket.client.Socket;

/** The live chat of the studio, against the stand-in chat server and a second member of the room. */
@RunWith(RobolectricTestRunner.class)
public class ChatFragmentTest {

	/** When the send button was last pressed: the app ignores presses within 3 s of it. */
	private static long lastSend;
	/**
	 * Holds the extra socket of the current test so tearDown can disconnect it before the servers
	 * stop. Each member call overwrites it, so only the last socket is tracked.
	 */
	private Socket other;

	@Before
	public void setUp() throws Exception {
		AppHost.startServers();
	}

	@After
	public void tearDown() {
		// Null when the test never called member.
		if (other != null) {
			other.disconnect();
		}
		AppHost.stopServers();
	}

	/** Opens the studio from the home page and waits until its chat has joined the room. */
	private static StudioActivity studio(MainActivity main, int online) throws Exception {
		StudioActivity studio = (StudioActivity) AppHost.openStudio(main);
		// online counts everyone expected in the room, 1 when the app is alone. Reaching it on the
		// chat server means the app's socket has joined.
		assertTrue(AppHost.waitFor(() -> AppHost.chat.getOnline() == online, 20000));
		return studio;
	}

	/** Another member of the room (a second socket.io client); what the room says goes into heard. */
	private Socket member(String nick, String userId, List<String> heard) throws Exception {
		IO.Options options = new IO.Options();
		// forceNew stops this client from sharing a Manager, and so a connection, with any other
		// client to the same URL.
		options.forceNew = true;
		Socket s = IO.socket("http://127.0.0.1:" + AppHost.chat.getPort(), options);
		// Re-sent on every connect event, so a reconnecting member rejoins under the same nick and
		// userId.
		s.on(Socket.EVENT_CONNECT, a -> s.emit("join", nick, userId, "1", "5", "1", "666666"));
		// Keeps only element 3 of each received send.message, the field the assertions compare
		// with message text.
		s.on("send.message", a -> heard.add(String.valueOf(a[3])));
		s.on("resetlogin", a -> heard.add("resetlogin"));
		s.connect();
		other = s;
		return s;
	}

	private static void send(Activity studio, String text) throws InterruptedException {
		// Sleeps until 3.1 s after the previous press. For example, with lastSend at 10000 and the
		// clock at 11500, the sleep is 1600 ms. On the first call lastSend is 0, so max gives 0
		// and there is no sleep. The extra 100 ms keeps each press outside the app's 3 s window.
		Thread.sleep(Math.max(0, lastSend + 3100 - System.currentTimeMillis()));
		((EditText) studio.findViewById(R.id.txtMessage)).setText(text);
		// Stamped before the click, so the next wait is measured from the press rather than from
		// the end of its handling.
		lastSend = System.currentTimeMillis();
		AppHost.click(studio, R.id.btnSend);
	}

	private static List<String> rows(Activity studio) {
		return AppHost.rows(studio.findViewById(R.id.emoji_lv));
	}

	private static String toast() {
		// Reads the text from the toast's view. With no toast yet, this gives "" so that equals
		// checks inside waitFor do not throw.
		return ShadowToast.getLatestToast() == null ? "" : AppHost.text(ShadowToast.getLatestToast().getView());
	}

	/** The text of the app's latest dialog (a cooldown dialog closes itself when its time is up), or "". */
	private static String dialog() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Reads the parent of the content view, so the title, content and buttons all appear in
		// the '|'-separated string the tests match.
		return d == null ? "" : AppHost.text((View) d.findViewById(R.id.dialog_text_content).getParent());
	}

	private static void confirmDialog() {
		// Throws NullPointerException if no dialog has been shown, which is why callers first wait
		// for the dialog's text.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.custom_dialog_sure).performClick();
	}

	/** Lets the barrage layer run 6 s on a 1080 x 300 strip and tells whether anything was drawn. */
	private static boolean barrageShowsSomething(View barrage) {
		// A fresh ARGB_8888 bitmap starts fully transparent, so any non-zero pixel means something
		// was drawn.
		Bitmap shot = Bitmap.createBitmap(1080, 300, Bitmap.Config.ARGB_8888);
		barrage.layout(0, 0, 1080, 300);
		// Each of the 60 frames draws onto the same uncleared bitmap and then idles 100 ms, 6 s in
		// all, so moving items leave marks wherever they passed.
		for (int frame = 0; frame < 60; frame++) {
			barrage.draw(new Canvas(shot));
			AppHost.idle(100);
		}
		for (int x = 0; x < shot.getWidth(); x++) {
			for (int y = 0; y < shot.getHeight(); y++) {
				if (shot.getPixel(x, y) != 0) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void guestChatsWithTheRoom() throws Exception {
		StudioActivity studio = studio(AppHost.launch(MainActivity.class), 1);
		// radom is the guest number carried in the studio's intent; the welcome row and the
		// guest's own rows both show it.
		String radom = studio.getIntent().getBundleExtra(StudioActivity.DATA).getString("radom");
		assertTrue(AppHost.waitFor(() -> rows(studio).size() == 1, 20000));
		assertEquals("欢迎游客" + radom + "来到直播间|", rows(studio).get(0));

		// 表情面板: 选一个表情, 再用删除键整个删掉
		AppHost.click(studio, R.id.btn_to_face);
		ViewGroup faces = (ViewGroup) studio.findViewById(R.id.add_tool);
		assertEquals(View.VISIBLE, faces.getVisibility());
		// The face grid is taken as the last child of the tool panel.
		GridView grid = (GridView) faces.getChildAt(faces.getChildCount() - 1);
		EditText input = (EditText) studio.findViewById(R.id.txtMessage);
		grid.performItemClick(null, 0, 0);
		assertEquals(MsgFaceUtils.faceImgNames[0], input.getText().toString());
		// Position faceImgs.length is one past the last face, the delete key. One press removes
		// the whole inserted face name, leaving the field empty.
		grid.performItemClick(null, MsgFaceUtils.faceImgs.length, 0);
		assertEquals("", input.getText().toString());

		List<String> heard = new CopyOnWriteArrayList<>();
		Socket li = member("李四", "2001", heard);
		assertTrue(AppHost.waitFor(() -> AppHost.chat.getOnline() == 2, 20000));
		li.emit("send.message", "今天行情不错", "0", "所有人", "0", "0");
		assertTrue(AppHost.waitFor(() -> rows(studio).size() == 2, 20000));
		assertTrue(rows(studio).get(1).contains("李四|") && rows(studio).get(1).contains("今天行情不错"));
		// The incoming line also has to appear on the barrage layer.
		assertTrue(barrageShowsSomething(studio.findViewById(R.id.danmakuView)));

		// 先打了 100 个字, 又删到只剩三个字: 整句发出
		input.setText("一".repeat(100));
		send(studio, "大家好");
		assertTrue(AppHost.waitFor(() -> rows(studio).size() == 3 && heard.contains("大家好"), 20000));
		assertTrue(rows(studio).get(2).contains("游客|" + radom + "|") && rows(studio).get(2).contains("大家好"));
		assertEquals("", input.getText().toString());

		// 图片消息: 点开图片浏览
		String picture = AppHost.backend.getBaseUrl() + "room.png";
		// A text of the form [img=url] shows as an image row. The URL points at room.png on the
		// backend, and the viewer intent must carry it unchanged.
		li.emit("send.message", "[img=" + picture + "]", "0", "所有人", "0", "0");
		assertTrue(AppHost.waitFor(() -> rows(studio).size() == 4, 20000));
		ListView list = (ListView) studio.findViewById(R.id.emoji_lv);
		// Builds row 3, the fourth message, straight from the adapter, whatever the ListView has
		// laid out.
		View row = list.getAdapter().getView(3, null, list);
		View image = row.findViewById(R.id.chat_content_image);
		assertEquals(View.VISIBLE, image.getVisibility());
		image.performClick();
		// The click starts the image viewer. nextStarted yields its intent so the extras can be
		// checked before follow launches it.
		Intent open = AppHost.nextStarted();
		assertEquals(picture, open.getStringArrayListExtra("image_urls").get(0));
		Activity pager = AppHost.follow(open);
		assertTrue(pager instanceof ImagePagerActivity);
		assertEquals(1, ((ViewPager) pager.findViewById(R.id.image_pager_viewpager)).getAdapter().getCount());
	}

	@Test
	public void propsWait30sTextWaits3sAndAStatus2LineStaysLocal() throws Exception {
		StudioActivity studio = studio(AppHost.launch(MainActivity.class), 1);
		List<String> heard = new CopyOnWriteArrayList<>();
		member("李四", "2001", heard);
		assertTrue(AppHost.waitFor(() -> AppHost.chat.getOnline() == 2, 20000));

		AppHost.click(studio, R.id.chat_strip);
		assertEquals(View.VISIBLE, studio.findViewById(R.id.chat_strip_lin).getVisibility());
		AppHost.click(studio, R.id.chat_strip_zan_text);
		// The like prop goes out as the code [ct:ctImg_4], and the test waits until the other
		// member hears it.
		assertTrue(AppHost.waitFor(() -> heard.contains("[ct:ctImg_4]"), 20000));
		int rows = rows(studio).size();
		AppHost.click(studio, R.id.chat_strip_fc_text);
		// A second prop straight after the first is refused with a dialog asking the user to wait
		// 20 to 29 seconds. The number is matched by pattern because the seconds left depend on
		// timing.
		assertTrue(AppHost.waitFor(() -> dialog().matches("提示\\|请于2\\d秒后再发\\|\\|确定\\|"), 20000));
		confirmDialog();
		// The refused prop added no row.
		assertEquals(rows, rows(studio).size());

		// 含敏感词: 服务器答 2, 这一行只在本地显示; 答复晚到了 2.9 s
		AppHost.click(studio, R.id.chat_strip);
		send(studio, "骗子你好");
		// The server's reply to this line comes 2.9 s late, so sleeping that long lets the row
		// appear. The next send then pauses only about 0.2 s more to reach 3.1 s after this press.
		Thread.sleep(2900);
		assertTrue(AppHost.waitFor(() -> rows(studio).size() == rows + 1, 20000));
		assertTrue(rows(studio).get(rows).contains("骗子你好"));
		// 3 s 后按钮又能按了, 但离上一行显示才 0.2 s: 提示稍后再发, 不发
		AlertDialog propDialog = ShadowAlertDialog.getLatestAlertDialog();
		send(studio, "大家好");
		assertTrue(AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != propDialog
				&& dialog().matches("提示\\|请于\\d秒后再发\\|\\|确定\\|"), 20000));
		// The refused text added no row, and neither line reached the other member.
		assertEquals(rows + 1, rows(studio).size());
		assertFalse(heard.contains("骗子你好") || heard.contains("大家好"));
	}

	@Test
	public void aBarredUserIsToldAndAnIpBanClosesTheApp() throws Exception {
		MainActivity main = AppHost.startLoggedIn("13800000002", "abc123");
		StudioActivity studio = studio(main, 1);
		String nick = MyApplication.getInstance().getLoginInfo().getNick_name();
		assertTrue(AppHost.waitFor(() -> rows(studio).size() == 1, 20000));
		assertEquals("欢迎" + nick + "来到直播间|", rows(studio).get(0));
		send(studio, "你好");
		// For this account, sending is answered with the muted toast, and only the welcome row
		// stays in the list.
		assertTrue(AppHost.waitFor(() -> toast().equals("您已被禁言|"), 20000));
		assertEquals(1, rows(studio).size());

		// The ban takes a reason and a number of minutes, and the dialog shows both. Confirming it
		// finishes the studio and the home page and logs the app out.
		AppHost.chat.banIp("127.0.0.1", "广告", 10);
		assertTrue(AppHost.waitFor(() -> dialog().equals("提示|您已被封IP,请于10分钟后重新访问|原因:广告|确定|"), 20000));
		confirmDialog();
		assertTrue(studio.isFinishing() && main.isFinishing());
		assertFalse(MyApplication.getInstance().isLogin());
	}

	@Test
	public void loginElsewhereAndKickCloseTheStudio() throws Exception {
		MainActivity main = AppHost.startLoggedIn("13800000001", "abc123");
		StudioActivity first = studio(main, 1);
		List<String> heard = new CopyOnWriteArrayList<>();
		member("张三", "1001", heard);
		// The member joins as user 1001, the same id that kick later aims at the app, and the app
		// is told its account logged in elsewhere.
		assertTrue(AppHost.waitFor(() -> dialog().equals("提示|该帐号在别的地方登陆||确定|"), 20000));
		confirmDialog();
		assertTrue(first.isFinishing());

		// 再进直播间: 这次别处的连接被顶掉
		StudioActivity studio = (StudioActivity) AppHost.openStudio(main);
		// On re-entry the app's join displaces the member, who hears resetlogin, and the online
		// count falls back to 1.
		assertTrue(AppHost.waitFor(() -> heard.contains("resetlogin") && AppHost.chat.getOnline() == 1, 20000));
		AppHost.chat.kick("1001", "刷屏", 5);
		assertTrue(AppHost.waitFor(() -> dialog().equals("提示|您被请出房间,请于5分钟后重新访问|原因:刷屏|确定|"), 20000));
		confirmDialog();
		assertTrue(studio.isFinishing());
		// A kick closes only the studio; the home page stays open.
		assertFalse(main.isFinishing());
	}
}
