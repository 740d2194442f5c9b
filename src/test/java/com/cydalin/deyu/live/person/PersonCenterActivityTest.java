/*
 * Covers the person centre for a logged-in test user: nickname and password changes, the phone
 * screen, a new avatar from the camera and from the gallery, and exit login. Invalid input is
 * shown through LoginErrorActivity, whose "error" extra the error helper returns. Server state is
 * checked by posting a raw login through AppHost.ask. For the camera path, MediaScan is registered
 * under the media store authority; the picture is then written where the camera intent asked, and
 * the clip screen must save a square avatar.
 */
package com.cydalin.deyu.live.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import com.cydalin.deyu.live.AppHost;
import com.cydalin.deyu.live.base.application.MyApplication;
import com.cydalin.deyu.live.common.util.SharedPreferenceUtil;
import com.cydalin.deyu.live.login.LoginErrorActivity;
import com.cydalin.deyu.live.main.MobileActivity;
import com.obradex.firstlive.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/** The person centre: nickname, password, change of phone, avatar, exit login. */
@RunWith(RobolectricTestRunner.class)
public class PersonCenterActivityTest {

	/**
	 * Built fresh in each setUp, after the login, so every test starts with the user's data
	 * loaded.
	 */
	private ActivityController<PersonCenterActivity> centre;

	@Before
	public void setUp() throws Exception {
		AppHost.startServers();
		AppHost.startLoggedIn("13800000001", "abc123");
		centre = Robolectric.buildActivity(PersonCenterActivity.class).setup();
	}

	@After
	public void tearDown() {
		AppHost.stopServers();
	}

	/**
	 * Clicks the button, runs the started activity and returns its error text; the test fails if
	 * it is not the error screen.
	 */
	private static String error(Activity screen, int button) throws Exception {
		AppHost.click(screen, button);
		Activity error = AppHost.follow(AppHost.nextStarted());
		assertTrue(error instanceof LoginErrorActivity);
		return error.getIntent().getStringExtra("error");
	}

	private static String login(String pwd) throws Exception {
		// Posts a login straight to the backend and returns the raw reply, which shows what the
		// server has stored.
		return AppHost.ask("{\"c\":\"user\",\"a\":\"login\",\"phone\":\"13800000001\",\"password\":\"" + pwd + "\"}");
	}

	@Test
	public void changesNicknameAndPassword() throws Exception {
		AppHost.click(centre.get(), R.id.person_center_nick_rel);
		Activity nick = AppHost.follow(AppHost.nextStarted());
		EditText name = (EditText) nick.findViewById(R.id.nick_name_edit);
		assertEquals("张三", name.getText().toString());
		// A single Latin letter breaks the rule of one to eight Chinese characters.
		name.setText("a");
		assertEquals("请输入1-8个汉字", error(nick, R.id.nick_name_btn));
		name.setText("王五");
		AppHost.click(nick, R.id.nick_name_btn);
		assertTrue(AppHost.waitFor(nick::isFinishing, 5000));
		// The pause and resume make the centre reread the nickname.
		centre.pause().resume();
		assertEquals("王五", ((TextView) centre.get().findViewById(R.id.person_center_nick_text)).getText().toString());
		assertTrue(login("abc123").contains("\"nick_name\":\"王五\""));

		AppHost.click(centre.get(), R.id.person_center_pwd_set_rel);
		Activity pwd = AppHost.follow(AppHost.nextStarted());
		EditText old = (EditText) pwd.findViewById(R.id.pwd_set_old_pwd);
		EditText neu = (EditText) pwd.findViewById(R.id.pwd_set_new_pwd);
		old.setText("abc999");
		neu.setText("abc456");
		assertEquals("旧密码不正确", error(pwd, R.id.pwd_set_btn));
		old.setText("abc123");
		neu.setText("abc123");
		assertEquals("新密码和旧密码不能一致", error(pwd, R.id.pwd_set_btn));
		neu.setText("abc456");
		AppHost.click(pwd, R.id.pwd_set_btn);
		assertTrue(AppHost.waitFor(pwd::isFinishing, 5000));
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertEquals("abc456", SharedPreferenceUtil.getInstance(pwd).getSecret("userPwd", ""));
		// getSecret gives the new password back, but the plain stored string does not contain it,
		// so it is not kept as plain text.
		assertFalse(SharedPreferenceUtil.getInstance(pwd).getString("userPwd", "").contains("abc456"));
		// The server accepts the new password.
		assertTrue(login("abc456").contains("\"status\":1"));
	}

	/** Stands in for the device's media store: scanning a picture file gives back its address. */
	public static class MediaScan extends ContentProvider {
		@Override
		public Bundle call(String authority, String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}

		@Override
		public boolean onCreate() {
			// The remaining overrides return null or 0, so only call does any work.
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private Intent chooseAvatar(int source) {
		AppHost.click(centre.get(), R.id.person_center_head_image_rel);
		// Picks the source from the latest popup window, which the avatar row opens.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(source).performClick();
		return AppHost.nextStarted();
	}

	/** Clips the picture the clip screen was given and gives the side of the avatar it saved. */
	private static int clip(Intent toClip) throws Exception {
		Activity clip = AppHost.follow(toClip);
		assertTrue(clip instanceof ClipPictureActivity);
		AppHost.click(clip, R.id.clip_picture_btn);
		assertTrue(clip.isFinishing());
		Bitmap avatar;
		// The avatar is stored as a Uri string, and its path is opened as a file.
		try (FileInputStream in = new FileInputStream(Uri.parse(MyApplication.getInstance().getLoginInfo().getAvatar()).getPath())) {
			avatar = BitmapFactory.decodeStream(in);
		}
		// The saved avatar is square, and its side is returned.
		assertEquals(avatar.getWidth(), avatar.getHeight());
		return avatar.getWidth();
	}

	private static void picture(File file, int w, int h) throws Exception {
		// Makes sure the parent directory exists before writing.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Writes a blank PNG of the given size; PNG is lossless, so the quality value of 100
			// has no effect.
			Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void changesPhoneAvatarAndExits() throws Exception {
		// The phone screen shows site_tel, so the test waits until it is stored.
		assertTrue(AppHost.waitFor(() -> !SharedPreferenceUtil.getInstance(centre.get()).getString("site_tel", "").isEmpty(), 5000));
		AppHost.click(centre.get(), R.id.person_center_change_mb_rel);
		Activity change = AppHost.follow(AppHost.nextStarted());
		AppHost.click(change, R.id.change_mb_call);
		Activity mobile = AppHost.follow(AppHost.nextStarted());
		assertTrue(mobile instanceof MobileActivity);
		assertEquals("4000000000", ((TextView) mobile.findViewById(R.id.mobile_num)).getText().toString());

		// 拍照: 相机把照片写到给它的位置
		Robolectric.setupContentProvider(MediaScan.class, MediaStore.AUTHORITY);
		// MediaScan is registered just above, so the scan of the photo file answers with that
		// file's Uri.
		Intent camera = chooseAvatar(R.id.take_from_crame_text);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		picture(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 80, 40);
		shadowOf(centre.get()).receiveResult(camera, Activity.RESULT_OK, null);
		// An 80 by 40 photo gives an avatar of side 40, the shorter side.
		assertEquals(40, clip(AppHost.nextStarted()));

		// 相册: 选中的图片复制后裁剪
		Activity select = AppHost.follow(chooseAvatar(R.id.take_from_photo_text));
		// The gallery source opens a select activity, which starts the pick intent.
		Intent pick = AppHost.nextStarted();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File chosen = new File(RuntimeEnvironment.getApplication().getCacheDir(), "chosen.png");
		picture(chosen, 30, 60);
		shadowOf(select).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
		// A 30 by 60 picture gives an avatar of side 30.
		assertEquals(30, clip(AppHost.nextStarted()));

		AppHost.click(centre.get(), R.id.exit_login_btn);
		assertTrue(AppHost.waitFor(centre.get()::isFinishing, 5000));
		assertFalse(MyApplication.getInstance().isLogin());
		// The default of "x" means an empty result proves the password was stored as empty, not
		// removed.
		assertEquals("", SharedPreferenceUtil.getInstance(centre.get()).getString("userPwd", "x"));
	}
}
