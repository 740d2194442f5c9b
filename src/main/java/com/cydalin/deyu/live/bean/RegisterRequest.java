package com.cydalin.deyu.live.bean;

public class RegisterRequest extends BaseRequest {

	private static final long serialVersionUID = 1L;

	private String phone;
	private String ni_name;
	private String phonecode;
	private String mypassword;
	private String source;

	public void setPhone(String phone) {
		this.phone = phone;
	}
	public void setNi_name(String ni_name) {
		this.ni_name = ni_name;
	}
	public void setPhonecode(String phonecode) {
		this.phonecode = phonecode;
	}
	public void setMypassword(String mypassword) {
		this.mypassword = mypassword;
	}
	public void setSource(String source) {
		this.source = source;
	}
}
