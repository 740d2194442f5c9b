package com.cydalin.deyu.live.bean;

public class GetMarketRequest extends BaseRequest {

	private static final long serialVersionUID = 1L;

	private String userid;
	private String typeids;

	public void setUserid(String userid) {
		this.userid = userid;
	}
	public void setTypeids(String typeids) {
		this.typeids = typeids;
	}
}
