package com.cydalin.deyu.live.bean;

public class UpdatePwdRequest extends BaseRequest {

	private static final long serialVersionUID = 1L;

	private String phone;
	private String oldPassword;
	private String newPassword;

	public void setPhone(String phone) {
		this.phone = phone;
	}
	public void setOldPassword(String oldPassword) {
		this.oldPassword = oldPassword;
	}
	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}
}
