// Stand-in for the video SDK's surface callback.
package com.letv.universal.widget;

import android.view.Surface;

public interface ISurfaceListener {
	void setSurface(Surface surface);
}
