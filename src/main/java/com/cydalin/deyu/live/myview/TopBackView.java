/*
 * A title bar view that inflates its own layout into itself and keeps the title text view for
 * setTitle. A tap on the back control is turned into the hosting activity's onBackPressed.
 */
package com.cydalin.deyu.live.myview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obradex.firstlive.R;

/**
 * 标题栏：左边返回，中间标题。点返回等同按返回键，宿主可以自己处理 onBackPressed。
 */
public class TopBackView extends RelativeLayout {
	private TextView titleText;

	public TopBackView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflating with this as root attaches the layout's children directly to this view, so the
		// findViewById calls below can find them.
		LayoutInflater.from(context).inflate(R.layout.top_back_view, this);
		titleText = (TextView) findViewById(R.id.top_back_view_title);
		findViewById(R.id.top_back_view_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity) getContext()).onBackPressed();
			}
		});
	}

	public void setTitle(String title) {
		titleText.setText(title);
	}
}
