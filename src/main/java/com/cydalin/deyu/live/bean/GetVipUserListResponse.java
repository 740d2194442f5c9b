package com.cydalin.deyu.live.bean;

import java.util.List;

public class GetVipUserListResponse extends BaseEntity {

	private static final long serialVersionUID = 1L;
	
	private List<GetVipUser> data;
	
	
	public List<GetVipUser> getData() {
		return data;
	}
	public void setData(List<GetVipUser> data) {
		this.data = data;
	}
	
	
	
	public class GetVipUser{
		private String nick_name;
		private String avatar;
		public String getNick_name() {
			return nick_name;
		}
		public void setNick_name(String nick_name) {
			this.nick_name = nick_name;
		}
		public String getAvatar() {
			return avatar;
		}
		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}

	}
	
}
