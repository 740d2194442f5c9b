/*
 * Shows a small settings popup with two actions on views owned by the live screen: revealing the
 * share bar and switching between video and audio-only modes. The constructor reads the current
 * visibility of the share bar and the video container to pick each item's starting color, icon and
 * label, so it must be built after those views are in their present state. Clicks then change
 * those outside views directly and update the popup's own labels to match. Mode switches are
 * reported with a toast built from one reused custom layout.
 */
package com.cydalin.deyu.live.studio;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obradex.firstlive.R;
import com.cydalin.deyu.live.myview.RandomColumnar;

@SuppressWarnings({"ConstantConditions", "SameParameterValue"})
public class LiveSetPopupWindow extends PopupWindow implements View.OnClickListener {
    private View mMenuView;
    private RelativeLayout parentLiveLin;
    private TextView shareText;
    private TextView voiceText;
    private TextView toastText;
    private ImageView noNetImage;
    private RandomColumnar randomView;
    private FrameLayout liveLin;
    private Activity context;
    private View shareLin;
    private View toastView;
    private ChatFragment mChatFg;

    // The passed views are held by reference, and later clicks change their visibility in place.
    public LiveSetPopupWindow(Activity context, View shareLin, ChatFragment mChatFg,
                              FrameLayout liveLin, RelativeLayout parentLiveLin, RandomColumnar randomView,
                              ImageView noNetImage) {
        super(context);
        this.context = context;
        this.shareLin = shareLin;
        this.mChatFg = mChatFg;
        this.liveLin = liveLin;
        this.parentLiveLin = parentLiveLin;
        this.randomView = randomView;
        this.noNetImage = noNetImage;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.live_set_popupwindow, null);
        shareText = (TextView) mMenuView.findViewById(R.id.live_set_popu_share);
        voiceText = (TextView) mMenuView.findViewById(R.id.live_set_popu_voice);
        toastView = inflater.inflate(R.layout.custom_toast, null);
        toastText = (TextView) toastView.findViewById(R.id.toast_text);
        // The share item gets only its color here; its icon changes only when it is clicked.
        if (shareLin.getVisibility() == View.VISIBLE) {
            shareText.setTextColor(context.getResources().getColor(R.color.base_color));
        } else {
            shareText.setTextColor(context.getResources().getColor(android.R.color.black));
        }
        // A hidden video container means audio-only mode is active, so the item offers the way
        // back with the highlighted "watch video" label and icon.
        if (liveLin.getVisibility() == View.GONE) {
            voiceText.setTextColor(context.getResources().getColor(R.color.base_color));
            Drawable drawable = context.getResources().getDrawable(R.drawable.live_set_voice_show);
            // Compound drawables set this way need explicit bounds; the drawable's own minimum
            // size is used.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            voiceText.setCompoundDrawables(drawable, null, null, null);
            voiceText.setText("观看视频");
        } else {
            voiceText.setTextColor(context.getResources().getColor(android.R.color.black));
            Drawable drawable = context.getResources().getDrawable(R.drawable.live_set_voice_normal);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            voiceText.setCompoundDrawables(drawable, null, null, null);
            voiceText.setText("只听声音");
        }
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽高
        this.setWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 85, context.getResources().getDisplayMetrics()));
        this.setHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 54, context.getResources().getDisplayMetrics()));
        // Focusable so the popup receives key events, with a transparent background so only the
        // inflated layout is seen.
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        shareText.setOnClickListener(this);
        voiceText.setOnClickListener(this);
    }

    // 为弹出窗口实现监听类
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.live_set_popu_share:
                // Two calls on the chat fragment run before the share bar is shown; the popup
                // itself is not dismissed here.
                mChatFg.onBackPressed();
                mChatFg.onStripBackPressed();
                shareLin.setVisibility(View.VISIBLE);
                Drawable shareDrawable = context.getResources().getDrawable(R.drawable.live_set_share_show);
                shareDrawable.setBounds(0, 0, shareDrawable.getMinimumWidth(), shareDrawable.getMinimumHeight());
                shareText.setCompoundDrawables(shareDrawable, null, null, null);
                shareText.setTextColor(context.getResources().getColor(R.color.base_color));
                break;
            case R.id.live_set_popu_voice:
                // Visible video means the switch is to audio-only, and the item then offers the
                // reverse action.
                if (liveLin.getVisibility() == View.VISIBLE) {
                    // 切换为直播背景色
                    parentLiveLin.setBackgroundColor(context.getResources().getColor(R.color.live_bg));
                    liveLin.setVisibility(View.GONE);
                    Drawable drawable = context.getResources().getDrawable(R.drawable.live_set_voice_show);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    voiceText.setCompoundDrawables(drawable, null, null, null);
                    voiceText.setText("观看视频");
                    voiceText.setTextColor(context.getResources().getColor(R.color.base_color));
                    // In audio-only mode the random bars appear only while the no-network image is
                    // hidden, so this switch never shows the two together.
                    if (noNetImage.getVisibility() == View.GONE) {
                        randomView.setVisibility(View.VISIBLE);
                    } else {
                        randomView.setVisibility(View.GONE);
                    }
                    customToast("已切换到只听声音模式");
                } else {
                    liveLin.setVisibility(View.VISIBLE);
                    Drawable drawable = context.getResources().getDrawable(R.drawable.live_set_voice_normal);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    voiceText.setCompoundDrawables(drawable, null, null, null);
                    voiceText.setText("只听声音");
                    voiceText.setTextColor(context.getResources().getColor(android.R.color.black));
                    // Returning to video always hides the bars, whatever the network image shows.
                    randomView.setVisibility(View.GONE);
                    customToast("已切换到视频直播模式");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 自定义toast位置
     */
    private void customToast(String text) {
        // The single toastView is reused, so its text is replaced before each show.
        toastText.setText(text);
        Toast toast = new Toast(context);
        // Centered vertically with no offset; horizontal placement is left to the toast's default.
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(toastView);
        toast.show();
    }

}
