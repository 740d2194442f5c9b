package com.cydalin.deyu.live.bean;

import java.io.Serializable;

public class GetMarketRequest implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private String a;
	private String c;
	private String sign;
	private String key;
	private String userid;
	private String typeids;
	
	
	public String getA() {
		return a;
	}
	public void setA(String a) {
		this.a = a;
	}
	public String getC() {
		return c;
	}
	public void setC(String c) {
		this.c = c;
	}
	public String getSign() {
		return sign;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getTypeids() {
		return typeids;
	}
	public void setTypeids(String typeids) {
		this.typeids = typeids;
	}
	
}
