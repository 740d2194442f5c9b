package com.cydalin.deyu.live.bean;

public class RightPhoneCodeRequest extends BaseRequest {

	private static final long serialVersionUID = 1L;

	private String phone;
	private String code;
	private String type;

	public void setPhone(String phone) {
		this.phone = phone;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setType(String type) {
		this.type = type;
	}
}
