// Stand-in for the video SDK's live entry: a plain holder of its live id.
package com.lecloud.entity;

public class LiveInfo {
	private String liveId;

	public String getLiveId() {
		return liveId;
	}
}
