package com.cydalin.deyu.live.bean;

public class GetSpeakStatusRequest extends BaseRequest {

	private static final long serialVersionUID = 1L;

	private String phone;
	private String userid;
	private String content;

	public void setPhone(String phone) {
		this.phone = phone;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
