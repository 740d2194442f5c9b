/*
 * Carries a typed result with an error code and a message; error_code starts at CODE_SUCCESS,
 * which is 1, so a new instance reports success until it is set.
 */
package com.cydalin.deyu.live.common.asynhttp.service;

import java.io.Serializable;

public class ServiceResult<T> implements Serializable {

	private static final long serialVersionUID = 4001359722198658981L;

	public static final String Key_Code = "status";
	public static final int CODE_SUCCESS = 1;
	public static final String Key_Message = "mgs";
	public static final String Key_Result = "";

	public T result;
	public int error_code = CODE_SUCCESS;
	public String error_msg;
	

}
