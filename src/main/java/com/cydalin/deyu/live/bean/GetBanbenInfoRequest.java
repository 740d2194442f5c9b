package com.cydalin.deyu.live.bean;

public class GetBanbenInfoRequest extends BaseRequest {

	private static final long serialVersionUID = 1L;

	private String type;
	private String banbenhao;

	public void setType(String type) {
		this.type = type;
	}
	public void setBanbenhao(String banbenhao) {
		this.banbenhao = banbenhao;
	}
}
