// Stand-in for the video SDK's panorama video view: a plain SurfaceView; nothing is decoded or drawn.
package com.letv.pano;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;

import com.letv.universal.widget.ISurfaceListener;

public class PanoVideoView extends SurfaceView {
	private ISurfaceListener surfaceListener;
	private OnPanoViewTapUpListener tapUpListener;

	public PanoVideoView(Context context) {
		super(context);
	}

	public PanoVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init() {
	}

	public void registerSurfacelistener(ISurfaceListener surfaceListener) {
		this.surfaceListener = surfaceListener;
	}

	public void setTapUpListener(OnPanoViewTapUpListener tapUpListener) {
		this.tapUpListener = tapUpListener;
	}

	/** 没有画面可转动，触摸不消费 */
	public boolean onPanoTouch(View view, MotionEvent motionEvent) {
		return false;
	}
}
