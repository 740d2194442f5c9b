/*
 * Shows no UI of its own. On start it asks the gallery for an image, copies the picked content
 * into the camera cache folder, hands that path to ClipPictureActivity and finishes. A cancelled
 * pick, an empty result or a failed copy also ends the screen, the last one after a toast.
 */
package com.cydalin.deyu.live.person;

import android.content.Intent;
import android.provider.MediaStore;
import android.widget.Toast;

import com.obradex.firstlive.R;
import com.cydalin.deyu.live.base.activiy.BaseActivity;
import com.cydalin.deyu.live.common.util.CacheFileUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 从相册选择头像：选好后复制到拍照目录，交给裁剪界面
 */
public class SelectPictureActivity extends BaseActivity {

	private static final int REQUEST_PICK = 1001;

	@Override
	protected int getContentLayout() {
		return R.layout.activity_select_picture;
	}

	@Override
	protected void initGui() {
	}

	@Override
	protected void initAction() {
	}

	@Override
	protected void initData() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// The answer comes back in onActivityResult under REQUEST_PICK.
		startActivityForResult(intent, REQUEST_PICK);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && data != null && data.getData() != null) {
			CacheFileUtil.initCreateFiles();
			// The pick gives a content URI, while ClipPictureActivity reads a file path, so the
			// image is copied to a file first.
			String path = CacheFileUtil.cameraPath + PersonCenterActivity.getFileName() + ".jpg";
			try {
				InputStream in = getContentResolver().openInputStream(data.getData());
				OutputStream out = new FileOutputStream(path);
				try {
					byte[] buffer = new byte[8192];
					int len;
					// Copies in 8 KB chunks until read reports the end of the stream.
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
				} finally {
					in.close();
					out.close();
				}
				Intent intent = new Intent(ctx, ClipPictureActivity.class);
				intent.putExtra("path", path);
				startActivity(intent);
			} catch (IOException e) {
				Toast.makeText(ctx, "图片读取失败", Toast.LENGTH_SHORT).show();
			}
		}
		// Reached on every path, so this screen closes whether or not clipping starts.
		finish();
	}
}
