/*
 * Loads the image at the path extra at reduced size and shows it. On the button press it cuts out
 * the centred square, writes it as a JPEG to the camera cache folder and stores that file's URI as
 * the logged-in user's avatar. A missing path or a failed decode shows a toast and closes the
 * screen before anything can be clipped.
 */
package com.cydalin.deyu.live.person;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.obradex.firstlive.R;
import com.cydalin.deyu.live.base.activiy.BaseActivity;
import com.cydalin.deyu.live.base.application.MyApplication;
import com.cydalin.deyu.live.common.util.CacheFileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 头像裁剪：取图片中间的正方形，保存后设为当前用户头像
 */
public class ClipPictureActivity extends BaseActivity {

	// 读图时长边最多这么多像素，避免大照片占满内存
	private static final int MAX_SIDE = 1024;

	private ImageView pictureImage;
	private Button clipBtn;
	/**
	 * Decoded picture; set in initData and read by clipAndSave.
	 */
	private Bitmap bitmap;

	@Override
	protected int getContentLayout() {
		return R.layout.activity_clip_picture;
	}

	@Override
	protected void initGui() {
		pictureImage = (ImageView) findViewById(R.id.clip_picture_image);
		clipBtn = (Button) findViewById(R.id.clip_picture_btn);
	}

	@Override
	protected void initAction() {
		clipBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clipAndSave();
			}
		});
	}

	@Override
	protected void initData() {
		String path = getIntent().getStringExtra("path");
		if (path != null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// First pass only fills outWidth and outHeight, without allocating pixels.
			options.inJustDecodeBounds = true;
			decode(path, options);
			int sample = 1;
			// Example: a 4000 × 3000 photo needs sample 4, since 4000/2 is 2000 but 4000/4 is
			// 1000, which gives a 1000 × 750 bitmap.
			while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
				sample *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sample;
			// Second pass decodes the pixels with the chosen power-of-two sample size.
			bitmap = decode(path, options);
		}
		// Also covers a null path, since bitmap then stays null.
		if (bitmap == null) {
			Toast.makeText(ctx, "图片读取失败", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		pictureImage.setImageBitmap(bitmap);
	}

	/**
	 * Closes the stream whether or not decoding succeeds; a file that cannot be opened or read
	 * gives null, and so does data decodeStream cannot decode.
	 */
	private Bitmap decode(String path, BitmapFactory.Options options) {
		try {
			InputStream in = new FileInputStream(path);
			try {
				return BitmapFactory.decodeStream(in, null, options);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	private void clipAndSave() {
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		// Example: 1000 × 750 gives side 750 and a cut starting at x 125, y 0.
		Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
				(bitmap.getHeight() - side) / 2, side, side);
		CacheFileUtil.initCreateFiles();
		// The clip_ prefix keeps cropped output apart from files named by getFileName alone, such
		// as the copy SelectPictureActivity writes.
		File file = new File(CacheFileUtil.cameraPath + "clip_" + PersonCenterActivity.getFileName() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				square.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			// On a write failure the avatar stays unchanged and the screen stays open.
			Toast.makeText(ctx, "头像保存失败", Toast.LENGTH_SHORT).show();
			return;
		}
		// The avatar changes only after the file has been written and closed.
		MyApplication.getInstance().getLoginInfo().setAvatar(Uri.fromFile(file).toString());
		finish();
	}
}
