package com.cydalin.deyu.live.bean;

public class AdviserRequest extends BaseRequest {

	private static final long serialVersionUID = 1L;

	private String pageIndex;
	private String pageSize;

	public void setPageIndex(String pageIndex) {
		this.pageIndex = pageIndex;
	}
	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}
}
