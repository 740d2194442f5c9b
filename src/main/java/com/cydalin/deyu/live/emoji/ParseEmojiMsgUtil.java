/*
 * Turns [em:N] markers in a string into inline images. It finds each marker with a regex and looks
 * it up in the MsgFaceUtils name and drawable arrays.
 */
package com.cydalin.deyu.live.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.TypedValue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @Description：把消息中的表情标记 [em:N] 换成表情图片
 */
public class ParseEmojiMsgUtil {

	/**
	 * Matches only digits inside the brackets, e.g. [em:12]; the lookup below decides whether that
	 * number is known.
	 */
	private static final Pattern FACE_PATTERN = Pattern.compile("\\[em:\\d+\\]");
	/** 表情图片的大小（sp） */
	private static final int FACE_SIZE_SP = 20;

	/**
	 * 返回带表情图片的文字，不认识的标记和其他文字不变
	 */
	public static SpannableString getExpressionString(Context context, String text) {
		SpannableString spannable = new SpannableString(text);
		// Converts 20sp to pixels, so faces scale with the user's font size setting.
		int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, FACE_SIZE_SP,
				context.getResources().getDisplayMetrics());
		Matcher matcher = FACE_PATTERN.matcher(spannable);
		while (matcher.find()) {
			String name = matcher.group();
			// Linear search across two arrays that must stay index-aligned: faceImgNames[i] names
			// the image faceImgs[i].
			for (int i = 0; i < MsgFaceUtils.faceImgNames.length; i++) {
				if (MsgFaceUtils.faceImgNames[i].equals(name)) {
					Drawable drawable = context.getResources().getDrawable(MsgFaceUtils.faceImgs[i]);
					drawable.setBounds(0, 0, size, size);
					// The span covers the whole marker, so it draws as one image; markers with no
					// match stay as plain text.
					spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM),
							matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					break;
				}
			}
		}
		return spannable;
	}
}
