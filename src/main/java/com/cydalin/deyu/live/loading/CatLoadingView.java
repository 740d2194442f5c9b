/*
 * A DialogFragment whose dialog holds only a small spinner on a transparent window. dismiss is
 * overridden so the dialog can be closed even after the host has saved its state.
 */
package com.cydalin.deyu.live.loading;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * 等待框：请求进行时显示的圆形进度框，没有标题。
 */
public class CatLoadingView extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(new ProgressBar(getActivity(), null, android.R.attr.progressBarStyleSmall));
		// The transparent background leaves only the spinner visible, without the default dialog
		// frame.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		return dialog;
	}

	/**
	 * 请求结束时关闭。宿主已保存状态时也可关闭；从未显示或已关闭时什么也不做。
	 */
	@Override
	public void dismiss() {
		// getFragmentManager is null when the fragment is not attached, so dismissing before show,
		// or a second time, does nothing instead of failing.
		if (getFragmentManager() != null) {
			dismissAllowingStateLoss();
		}
	}
}
