// Stand-in for the video SDK's player: nothing is decoded or drawn. It only reports, on the main
// thread, the states a live stream passes when it starts.
package com.letv.universal.play;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.letv.controller.PlayContext;
import com.letv.universal.iplay.ISplayer;
import com.letv.universal.iplay.OnPlayStateListener;

public class StubPlayer implements ISplayer {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private PlayContext playContext;
	private Bundle params;
	private OnPlayStateListener playStateListener;
	private String dataSource;
	private Surface surface;
	private long position;

	private final Runnable startStates = new Runnable() {
		@Override
		public void run() {
			report(252);// 视频播放内容开始
			report(4);// 准备完成
			report(2);// 开始出画面
		}
	};

	public StubPlayer(PlayContext playContext, Bundle params) {
		this.playContext = playContext;
		this.params = params;
	}

	public void setPlayStateListener(OnPlayStateListener playStateListener) {
		this.playStateListener = playStateListener;
	}

	private void report(int state) {
		if (playStateListener != null) {
			playStateListener.videoState(state, new Bundle());
		}
	}

	@Override
	public void setDataSource(String path) {
		dataSource = path;
	}

	@Override
	public void setDisplay(Surface surface) {
		this.surface = surface;
	}

	@Override
	public void prepareAsync() {
		// Whatever the data source, this posts the same three state reports, whereas the SDK's
		// player would load the stream and report its own states.
		handler.post(startStates);
	}

	@Override
	public void resetPlay(String reason) {
		handler.removeCallbacks(startStates);
		handler.post(startStates);
	}

	@Override
	public void start() {
	}

	@Override
	public void pause() {
	}

	@Override
	public void seekTo(long position) {
		this.position = position;
	}

	@Override
	public long getCurrentPosition() {
		return position;
	}

	@Override
	public int getVideoWidth() {
		return 0;
	}

	@Override
	public int getVideoHeight() {
		return 0;
	}

	@Override
	public void stop() {
		handler.removeCallbacks(startStates);
	}

	@Override
	public void reset() {
		dataSource = null;
		position = 0;
	}

	@Override
	public void release() {
		handler.removeCallbacks(startStates);
		surface = null;
		playStateListener = null;
	}
}
