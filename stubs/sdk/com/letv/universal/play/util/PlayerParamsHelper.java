// Stand-in for the video SDK's player parameter helper: nothing is drawn, so a view size has nothing to change.
package com.letv.universal.play.util;

import com.letv.universal.iplay.ISplayer;

public class PlayerParamsHelper {
	public static void setViewSizeChange(ISplayer player, int width, int height) {
	}
}
