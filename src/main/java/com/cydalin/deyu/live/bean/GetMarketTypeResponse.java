package com.cydalin.deyu.live.bean;

import java.io.Serializable;
import java.util.List;

public class GetMarketTypeResponse implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private String status;
	private String mgs;
	private List<GetMarketTypeEntity> data;
	
	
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
	public List<GetMarketTypeEntity> getData() {
		return data;
	}
	public void setData(List<GetMarketTypeEntity> data) {
		this.data = data;
	}
	
	
	
	public class GetMarketTypeEntity{
		private String marketid;
		private String name;
		public String getMarketid() {
			return marketid;
		}
		public void setMarketid(String marketid) {
			this.marketid = marketid;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}

	}
	
}
