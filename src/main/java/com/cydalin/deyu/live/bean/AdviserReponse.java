package com.cydalin.deyu.live.bean;

import java.util.List;

public class AdviserReponse extends BaseEntity {

	private static final long serialVersionUID = 1L;
	
	private List<AdviserEntity> data;
	
	
	public List<AdviserEntity> getData() {
		return data;
	}
	public void setData(List<AdviserEntity> data) {
		this.data = data;
	}
	
	
	
	public class AdviserEntity{
		private String headpic;
		private String name;
		private String introduce;
		private String qq;
		private String mobile;
		public String getHeadpic() {
			return headpic;
		}
		public void setHeadpic(String headpic) {
			this.headpic = headpic;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getIntroduce() {
			return introduce;
		}
		public void setIntroduce(String introduce) {
			this.introduce = introduce;
		}
		public String getQq() {
			return qq;
		}
		public void setQq(String qq) {
			this.qq = qq;
		}
		public String getMobile() {
			return mobile;
		}
		public void setMobile(String mobile) {
			this.mobile = mobile;
		}

	}
	
}
