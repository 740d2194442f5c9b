// Stand-in for the video SDK's video view: a plain SurfaceView; nothing is decoded or drawn.
package com.letv.universal.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.ViewGroup;

public class ReSurfaceView extends SurfaceView {
	private ViewGroup videoContainer;

	public ReSurfaceView(Context context) {
		super(context);
	}

	public ReSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setVideoContainer(ViewGroup videoContainer) {
		this.videoContainer = videoContainer;
	}
}
