package com.cydalin.deyu.live.bean;

import java.io.Serializable;
import java.util.List;

public class GetVipUserListResponse implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private String status;
	private String mgs;
	private List<GetVipUser> data;
	
	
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
