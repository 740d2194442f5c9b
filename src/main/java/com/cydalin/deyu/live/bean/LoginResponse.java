package com.cydalin.deyu.live.bean;

public class LoginResponse extends BaseEntity {

	private static final long serialVersionUID = 1L;
	
	private LoginInfo data;
	
	
	public LoginInfo getData() {
		return data;
	}
	public void setData(LoginInfo data) {
		this.data = data;
	}
	
	
	
	public class LoginInfo{
		private String user_id;
		private String username;
		private String nick_name;
		private String mobile;
		private String avatar;
		private String refreshtime;
		private String level;
		public String getUser_id() {
			return user_id;
		}
		public void setUser_id(String user_id) {
			this.user_id = user_id;
		}
		public String getUsername() {
			return username;
		}
		public void setUsername(String username) {
			this.username = username;
		}
		public String getNick_name() {
			return nick_name;
		}
		public void setNick_name(String nick_name) {
			this.nick_name = nick_name;
		}
		public String getMobile() {
			return mobile;
		}
		public void setMobile(String mobile) {
			this.mobile = mobile;
		}
		public String getAvatar() {
			return avatar;
		}
		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}
		public String getRefreshtime() {
			return refreshtime;
		}
		public void setRefreshtime(String refreshtime) {
			this.refreshtime = refreshtime;
		}
		public String getLevel() {
			return level;
		}
		public void setLevel(String level) {
			this.level = level;
		}

	}
	
}
