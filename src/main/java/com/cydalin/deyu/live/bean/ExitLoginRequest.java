package com.cydalin.deyu.live.bean;

public class ExitLoginRequest extends BaseRequest {

	private static final long serialVersionUID = 1L;

	private String phone;

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
