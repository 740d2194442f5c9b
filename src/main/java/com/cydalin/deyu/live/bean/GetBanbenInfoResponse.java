package com.cydalin.deyu.live.bean;

public class GetBanbenInfoResponse extends BaseEntity {

	private static final long serialVersionUID = 1L;
	
	private GetBanbenInfo data;
	
	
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
