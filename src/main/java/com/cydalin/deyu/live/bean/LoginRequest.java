package com.cydalin.deyu.live.bean;

public class LoginRequest extends BaseRequest {

	private static final long serialVersionUID = 1L;

	private String phone;
	private String password;
	private String device_number;

	public void setPhone(String phone) {
		this.phone = phone;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public void setDevice_number(String device_number) {
		this.device_number = device_number;
	}
}
