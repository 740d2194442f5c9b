/*
 * Builds a StubPlayer from the play context and launch bundle, attaches the state listener, and
 * binds the display surface only when one is given. The player is returned through the ISplayer
 * interface.
 */
package com.cydalin.deyu.live.studio;

import android.os.Bundle;
import android.view.Surface;

import com.letv.controller.PlayContext;
import com.letv.universal.iplay.ISplayer;
import com.letv.universal.iplay.OnPlayStateListener;
import com.letv.universal.play.StubPlayer;

/**
 * @Description：按启动参数创建播放器
 */
public class PlayerFactory {

	/**
	 * @param bundle 启动参数（playMode、actionId、usehls 等）
	 * @param surface 为 null 时以后再由 setDisplay 设置
	 */
	public static ISplayer createOnePlayer(PlayContext playContext, Bundle bundle,
			OnPlayStateListener listener, Surface surface) {
		StubPlayer player = new StubPlayer(playContext, bundle);
		player.setPlayStateListener(listener);
		if (surface != null) {
			player.setDisplay(surface);
		}
		return player;
	}
}
