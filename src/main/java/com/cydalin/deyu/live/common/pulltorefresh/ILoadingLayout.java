package com.cydalin.deyu.live.common.pulltorefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Define an interface for a Loading Layout. This allows the creation of custom Layouts to go into Headers and Footers of
 * PullToRefresh views.
 * 
 */
public interface ILoadingLayout {

	/**
	 * Set the label that is displayed when Pull-to-Refresh is initiated.<br/>
	 * <br/>
	 * A good example here would be the value: 'Pull down to refresh...'
	 * 
	 * @param pullLabel - Label to display
	 */
	public void setPullLabel(CharSequence pullLabel);

	/**
	 * Set the label that is displayed when Release-to-Refresh is initiated.<br/>
	 * <br/>
	 * A good example here would be the value: 'Release to refresh...'
	 * 
	 * @param releaseLabel - Label to display
	 */
	public void setReleaseLabel(CharSequence releaseLabel);

	/**
	 * Set the label that is displayed during Refreshing.<br/>
	 * <br/>
	 * A good example here would be the value: 'Loading data...'
	 * 
	 * @param refreshingLabel - Label to display
	 */
	public void setRefreshingLabel(CharSequence refreshingLabel);

	/**
	 * Set's the last updated text. This is the text that's used to inform the user how long ago the data was loaded.
	 * * 
	 * @param label - Label to set
	 */
	public void setLastUpdatedLabel(CharSequence label);

	/**
	 * Set Loading Drawable to be used on the ImageView.
	 * 
	 * @param drawable - Drawable to display
	 */
	public void setLoadingDrawable(Drawable drawable);

	/**
	 * Set's the Typeface for the TextViews used in this Layout.
	 * * 
	 * @param value - Typeface to set
	 */
	public void setTextTypeface(Typeface value);

}
