package com.cydalin.deyu.live.bean;

import java.io.Serializable;

public class GetBanbenInfoResponse implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private String status;
	private String mgs;
	private GetBanbenInfo data;
	
	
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
	public GetBanbenInfo getData() {
		return data;
	}
	public void setData(GetBanbenInfo data) {
		this.data = data;
	}
	
	
	
	public class GetBanbenInfo{
		private String type;
		private String newdown;
		public String getType() {
			return type;
		}
		public void setType(String type) {
			this.type = type;
		}
		public String getNewdown() {
			return newdown;
		}
		public void setNewdown(String newdown) {
			this.newdown = newdown;
		}

	}
	
}
