// Stand-in for the video SDK's panorama tap callback.
package com.letv.pano;

import android.view.MotionEvent;

public interface OnPanoViewTapUpListener {
	void onSingleTapUp(MotionEvent motionEvent);
}
