package com.cydalin.deyu.live.bean;

import java.io.Serializable;

public class GetNoticeResponse implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private String status;
	private String mgs;
	private GetNotice data;
	
	
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getMgs() {
		return mgs;
	}
	public void setMgs(String mgs) {
		this.mgs = mgs;
	}
	public GetNotice getData() {
		return data;
	}
	public void setData(GetNotice data) {
		this.data = data;
	}
	
	
	
	public class GetNotice{
		private String notice;
		private String riskwarning;
		public String getNotice() {
			return notice;
		}
		public void setNotice(String notice) {
			this.notice = notice;
		}
		public String getRiskwarning() {
			return riskwarning;
		}
		public void setRiskwarning(String riskwarning) {
			this.riskwarning = riskwarning;
		}

	}
	
}
