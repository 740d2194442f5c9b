// Stand-in for the video SDK's panorama video view with controls: a plain SurfaceView; nothing is decoded or drawn.
package com.letv.pano;

import android.content.Context;
import android.util.AttributeSet;

public class PanoVideoControllerView extends PanoVideoView {
	public PanoVideoControllerView(Context context) {
		super(context);
	}

	public PanoVideoControllerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
