package com.cydalin.deyu.live.bean;

public class GetRoomInfoRequest extends BaseRequest {

	private static final long serialVersionUID = 1L;

	private String userid;
	private String type;
	private String device_number;

	public void setUserid(String userid) {
		this.userid = userid;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setDevice_number(String device_number) {
		this.device_number = device_number;
	}
}
