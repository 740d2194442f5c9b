// Stand-in for the video SDK's play context: nothing is decoded or drawn; it keeps what it is given.
package com.letv.controller;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;
import android.view.View;

import com.lecloud.entity.ActionInfo;

public class PlayContext {
	private Context context;
	private boolean usePlayerProxy;
	private View videoContentView;
	private String liveId;
	private ActionInfo actionInfo = new ActionInfo();
	// 没有解码，也就没有可选的清晰度
	private Map<Integer, String> definationsMap = new HashMap<Integer, String>();

	public PlayContext(Context context) {
		this.context = context;
	}

	public void setUsePlayerProxy(boolean usePlayerProxy) {
		this.usePlayerProxy = usePlayerProxy;
	}

	public Map<Integer, String> getDefinationsMap() {
		return definationsMap;
	}

	public void setVideoContentView(View videoContentView) {
		this.videoContentView = videoContentView;
	}

	public ActionInfo getActionInfo() {
		return actionInfo;
	}

	public void setLiveId(String liveId) {
		this.liveId = liveId;
	}

	public void destory() {
		videoContentView = null;
		context = null;
	}
}
