/*
 * A lazily created singleton whose parseEmoji returns the text unchanged, leaving [em:N] markers
 * for ParseEmojiMsgUtil to render.
 */
package com.cydalin.deyu.live.emoji;

import android.content.Context;

/**
 * @Description：聊天消息中表情的预处理
 */
public class EmojiParser {

	private static EmojiParser instance;

	private EmojiParser() {
	}

	/**
	 * The context argument is not stored; synchronized stops two concurrent first calls from
	 * creating two instances.
	 */
	public static synchronized EmojiParser getInstance(Context context) {
		if (instance == null) {
			instance = new EmojiParser();
		}
		return instance;
	}

	/**
	 * 表情在消息中以 [em:N] 标记传送，原样交给 ParseEmojiMsgUtil 转成图片
	 */
	public String parseEmoji(String text) {
		return text;
	}
}
