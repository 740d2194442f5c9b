package com.cydalin.deyu.live;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.cydalin.deyu.live.main.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The start: runs the app from its launcher activity under Robolectric against the stand-in
 * servers, follows it into its main screen and writes a picture of that screen to
 * target/screen.png.
 */
public class StartApp {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Launch.class);
		result.getFailures().forEach(f -> System.err.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Launch {

		@Test
		public void start() throws Exception {
			AppHost.startServers();
			try {
				Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
						.setPackage(RuntimeEnvironment.getApplication().getPackageName());
				List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
						.queryIntentActivities(launcher, 0);
				launcher.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
				System.out.println("launcher: " + launcher.getComponent().getClassName());
				Activity activity = AppHost.follow(launcher);
				while (!(activity instanceof MainActivity)) {
					AppHost.idle(1100);
					Activity next = AppHost.followNext(10000);
					if (next == null) {
						// the guide waits for its last page's button
						activity = AppHost.finishGuide(activity);
					} else {
						activity = next;
					}
					System.out.println("now: " + activity.getClass().getName());
				}
				AppHost.waitFor(() -> false, 3000);
				View root = activity.getWindow().getDecorView();
				Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
				// the first drawing starts the pictures' fade-in; the second shows them
				root.draw(new Canvas(bmp));
				AppHost.idle(1000);
				root.draw(new Canvas(bmp));
				File out = new File("target/screen.png");
				try (FileOutputStream fos = new FileOutputStream(out)) {
					bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
				}
				System.out.println("screen: " + out.getAbsolutePath());
			} finally {
				AppHost.stopServers();
			}
		}
	}
}
