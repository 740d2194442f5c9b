// Stand-in for the video SDK's live action info: a plain holder; nothing is fetched, so it holds no live entry.
package com.lecloud.entity;

public class ActionInfo {
	private LiveInfo firstCanPlayLiveInfo;

	public LiveInfo getFirstCanPlayLiveInfo() {
		return firstCanPlayLiveInfo;
	}
}
