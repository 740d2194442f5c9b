package com.cydalin.deyu.live.bean;

public class GetMarketTypeRequest extends BaseRequest {

	private static final long serialVersionUID = 1L;


}
