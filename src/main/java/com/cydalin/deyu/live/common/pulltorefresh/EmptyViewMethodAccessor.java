package com.cydalin.deyu.live.common.pulltorefresh;

import android.view.View;

/**
 * Exposes both empty-view setters so callers can reach either through one type.
 */
public interface EmptyViewMethodAccessor {

	/**
	 * Calls PullToRefreshBase's setEmptyView() method to force it to do the
	 * job properly.
	 */
	public void setEmptyView(View newEmptyView);

	/**
	 * Calls PullToRefreshBase's setEmptyViewInternal() method
	 */
	public void setEmptyViewInternal(View newEmptyView);

}
