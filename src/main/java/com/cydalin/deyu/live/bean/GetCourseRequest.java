package com.cydalin.deyu.live.bean;

public class GetCourseRequest extends BaseRequest {

	private static final long serialVersionUID = 1L;


}
