/*
 * Draws particle explosions over an activity's content. attach2Window adds one full-size overlay
 * to the content root, and explode snapshots a view into a bitmap, turns its visible pixels into
 * coloured particles in overlay coordinates and animates them for one second. Each explosion stays
 * in the shared list from explode until its animator ends, and onDraw paints every listed
 * explosion at its current progress. The snapshot is recycled as soon as the particles hold its
 * colours.
 */
package com.cydalin.deyu.live.studio;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * @Description：盖在整个窗口上的透明层，把一个 View 炸成碎粒飞散
 */
public class ExplosionField extends View {
	private static final long DURATION = 1000;

	private final List<Explosion> explosions = new ArrayList<Explosion>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Random random = new Random();

	public ExplosionField(Context context) {
		super(context);
	}

	/**
	 * 每个窗口只加一层，已经有了就直接用
	 */
	public static ExplosionField attach2Window(Activity activity) {
		// The overlay is added after the existing children, so it draws above the activity's
		// views.
		ViewGroup root = (ViewGroup) activity.findViewById(Window.ID_ANDROID_CONTENT);
		// Searching first makes repeated calls reuse one overlay instead of stacking new ones.
		for (int i = 0; i < root.getChildCount(); i++) {
			if (root.getChildAt(i) instanceof ExplosionField) {
				return (ExplosionField) root.getChildAt(i);
			}
		}
		ExplosionField field = new ExplosionField(activity);
		root.addView(field, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return field;
	}

	/**
	 * 立刻取下 view 的图像和屏幕位置，之后 view 可以马上移走
	 */
	public void explode(View view) {
		// A view with zero width or height makes createBitmap throw, so explode needs a laid-out
		// view.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		int[] viewLocation = new int[2];
		int[] fieldLocation = new int[2];
		view.getLocationOnScreen(viewLocation);
		getLocationOnScreen(fieldLocation);
		// Subtracting the overlay's screen position turns screen coordinates into overlay ones: a
		// view at 100,300 under an overlay at 0,75 starts at 100,225.
		final Explosion explosion = new Explosion(bitmap, viewLocation[0] - fieldLocation[0],
				viewLocation[1] - fieldLocation[1]);
		// The bitmap can be recycled here because the constructor has already copied every colour
		// it needs.
		bitmap.recycle();
		explosions.add(explosion);
		ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Each explosion has its own animator and progress, so several can run at once.
				explosion.progress = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Removing on end keeps the list short; the final invalidate clears the last
				// frame.
				explosions.remove(explosion);
				invalidate();
			}
		});
		animator.start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Explosion explosion : explosions) {
			explosion.draw(canvas);
		}
	}

	private float dp2px(float dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	/**
	 * 一次爆炸：按格取图像的颜色，每格一粒，向四周飞出并下落、变淡
	 */
	private class Explosion {
		float progress;
		private float radius;
		private float gravity;
		private List<float[]> particles = new ArrayList<float[]>();
		private List<Integer> colors = new ArrayList<Integer>();

		Explosion(Bitmap bitmap, int left, int top) {
			// Grid cell of about 4 dp, at least 1 px so the loops always advance.
			int cell = Math.max(1, (int) dp2px(4));
			float speed = dp2px(300);
			radius = cell / 2f;
			gravity = dp2px(600);
			// Sampling starts half a cell in, taking each cell's centre pixel; with a 20 px wide
			// view and 8 px cells it reads x 4 and 12.
			for (int x = cell / 2; x < bitmap.getWidth(); x += cell) {
				for (int y = cell / 2; y < bitmap.getHeight(); y += cell) {
					// The vertical speed picked below spans -1.5 to 0.5 times speed, so about
					// three quarters of particles start upward.
					int color = bitmap.getPixel(x, y);
					// Fully transparent pixels make no particle, so only visible parts of the view
					// burst.
					if (Color.alpha(color) == 0) {
						continue;
					}
					// 起点 x、起点 y、横向速度、纵向速度（偏向上）
					particles.add(new float[] { left + x, top + y,
							(random.nextFloat() * 2 - 1) * speed,
							(random.nextFloat() * 2 - 1.5f) * speed });
					// colors stays index-aligned with particles, and draw pairs the two by index.
					colors.add(color);
				}
			}
		}

		void draw(Canvas canvas) {
			// Time in seconds; with the 1000 ms duration, t equals progress.
			float t = progress * DURATION / 1000f;
			for (int i = 0; i < particles.size(); i++) {
				float[] p = particles.get(i);
				int color = colors.get(i);
				paint.setColor(color);
				// Alpha fades linearly from the pixel's own alpha to 0; at half progress 255
				// becomes 127.
				paint.setAlpha((int) (Color.alpha(color) * (1 - progress)));
				// Position is start plus velocity × t plus gravity × t² / 2, and the radius
				// shrinks to half by the end. Example: vertical speed -300 px/s with gravity 600
				// px/s² at t 0.5 moves a particle by -150 + 75 = -75 px.
				canvas.drawCircle(p[0] + p[2] * t, p[1] + p[3] * t + gravity * t * t / 2,
						radius * (1 - progress / 2), paint);
			}
		}
	}
}
