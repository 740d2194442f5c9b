/*
 * Plain data holder for one chat message. Every field, including the coded source, user type and
 * message type, is a String with no validation, so callers compare against literals such as "1"
 * rather than numbers. Fields stay null until set.
 */
package com.cydalin.deyu.live.emoji;

/**
 * @Description：聊天中的一条消息
 */
public class Message {
	/** 消息内容 */
	private String content;
	/** 发送时间，格式 yyyy-MM-dd HH:mm:ss */
	private String time;
	/** 消息来源："1" 电脑端，"2" 本机发送 */
	private String source;
	/** 昵称 */
	private String nickName;
	/** 用户类型："0" 游客，"1" 会员，"2" 管理员 */
	private String userType;
	/** 消息类型："0" 系统消息，"1" 普通消息 */
	private String msgType;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}
}
