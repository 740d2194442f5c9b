package com.cydalin.deyu.live.bean;

public class SMSRequest extends BaseRequest {

	private static final long serialVersionUID = 1L;

	private String phone;
	private String type;

	public void setPhone(String phone) {
		this.phone = phone;
	}
	public void setType(String type) {
		this.type = type;
	}
}
