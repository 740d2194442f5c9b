package com.cydalin.deyu.live.bean;

public class GetNoticeResponse extends BaseEntity {

	private static final long serialVersionUID = 1L;
	
	private GetNotice data;
	
	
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
