package com.cydalin.deyu.live.bean;

public class RefreshTimeRequest extends BaseRequest {

	private static final long serialVersionUID = 1L;

	private String userid;
	private String pinlv;

	public void setUserid(String userid) {
		this.userid = userid;
	}
	public void setPinlv(String pinlv) {
		this.pinlv = pinlv;
	}
}
