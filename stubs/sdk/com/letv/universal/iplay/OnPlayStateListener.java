// Stand-in for the video SDK's player state callback.
package com.letv.universal.iplay;

import android.os.Bundle;

public interface OnPlayStateListener {
	void videoState(int state, Bundle bundle);
}
