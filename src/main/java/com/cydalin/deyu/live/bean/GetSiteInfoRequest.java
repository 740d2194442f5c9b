package com.cydalin.deyu.live.bean;

public class GetSiteInfoRequest extends BaseRequest {

	private static final long serialVersionUID = 1L;

	private String device_number;

	public void setDevice_number(String device_number) {
		this.device_number = device_number;
	}
}
