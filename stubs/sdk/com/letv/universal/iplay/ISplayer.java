// Stand-in for the video SDK's player interface: nothing is decoded or drawn.
package com.letv.universal.iplay;

import android.view.Surface;

public interface ISplayer {
	void setDataSource(String path);

	void setDisplay(Surface surface);

	void prepareAsync();

	void start();

	void pause();

	void seekTo(long position);

	long getCurrentPosition();

	int getVideoWidth();

	int getVideoHeight();

	void resetPlay(String reason);

	void stop();

	void reset();

	void release();
}
