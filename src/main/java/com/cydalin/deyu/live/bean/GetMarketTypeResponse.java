package com.cydalin.deyu.live.bean;

import java.util.List;

public class GetMarketTypeResponse extends BaseEntity {

	private static final long serialVersionUID = 1L;
	
	private List<GetMarketTypeEntity> data;
	
	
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
