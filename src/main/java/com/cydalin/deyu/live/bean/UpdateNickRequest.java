package com.cydalin.deyu.live.bean;

public class UpdateNickRequest extends BaseRequest {

	private static final long serialVersionUID = 1L;

	private String phone;
	private String ni_name;

	public void setPhone(String phone) {
		this.phone = phone;
	}
	public void setNi_name(String ni_name) {
		this.ni_name = ni_name;
	}
}
