package com.cydalin.deyu.live.bean;

import java.io.Serializable;

/**
 * 所有请求共有的字段：a（方法）、c（控制器）、sign、key
 */
public class BaseRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	private String a;
	private String c;
	private String sign;
	private String key;

	public void setA(String a) {
		this.a = a;
	}
	public void setC(String c) {
		this.c = c;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
	public void setKey(String key) {
		this.key = key;
	}
}
