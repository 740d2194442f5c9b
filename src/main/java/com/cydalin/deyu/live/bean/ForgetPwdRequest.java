package com.cydalin.deyu.live.bean;

public class ForgetPwdRequest extends BaseRequest {

	private static final long serialVersionUID = 1L;

	private String phone;
	private String code;
	private String password;

	public void setPhone(String phone) {
		this.phone = phone;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setPassword(String password) {
		this.password = password;
	}
}
