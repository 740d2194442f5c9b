/*
 * Holds a site information reply: a status string, a mgs string and one GetSiteInfo object of
 * twelve string fields, each with a plain getter and setter. As in the other reply classes, the
 * status and mgs field names match the key strings in ServiceResult. The class only stores values,
 * so every field stays a raw string and reads null until it is set.
 */
package com.cydalin.deyu.live.bean;

import java.io.Serializable;

public class GetSiteInfoResponse implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private String status;
	private String mgs;
	/**
	 * Single object rather than a list; it stays null until setData runs, so callers must check it
	 * before reading any site field.
	 */
	private GetSiteInfo data;
	
	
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
	public GetSiteInfo getData() {
		return data;
	}
	public void setData(GetSiteInfo data) {
		this.data = data;
	}
	
	
	
	/**
	 * Non-static, so an instance can only exist through an enclosing GetSiteInfoResponse, written
	 * outer.new GetSiteInfo() from other classes.
	 */
	public class GetSiteInfo{
		private String site_name;
		private String site_http;
		private String nick_name;
		/**
		 * site_qq, site_tel and room_img share names with fields of GetRoomInfo but are separate
		 * fields, and nothing here keeps the two in step.
		 */
		private String site_qq;
		private String site_tel;
		private String share_tishi;
		private String room_img;
		private String app_logo;
		private String kaihu_url;
		private String app_room_tishi;
		private String app_women;
		private String app_xieyi;
		
		public String getSite_name() {
			return site_name;
		}
		public void setSite_name(String site_name) {
			this.site_name = site_name;
		}
		public String getSite_http() {
			return site_http;
		}
		public void setSite_http(String site_http) {
			this.site_http = site_http;
		}
		public String getNick_name() {
			return nick_name;
		}
		public void setNick_name(String nick_name) {
			this.nick_name = nick_name;
		}
		public String getSite_qq() {
			return site_qq;
		}
		public void setSite_qq(String site_qq) {
			this.site_qq = site_qq;
		}
		public String getSite_tel() {
			return site_tel;
		}
		public void setSite_tel(String site_tel) {
			this.site_tel = site_tel;
		}
		public String getShare_tishi() {
			return share_tishi;
		}
		public void setShare_tishi(String share_tishi) {
			this.share_tishi = share_tishi;
		}
		public String getRoom_img() {
			return room_img;
		}
		public void setRoom_img(String room_img) {
			this.room_img = room_img;
		}
		public String getApp_logo() {
			return app_logo;
		}
		public void setApp_logo(String app_logo) {
			this.app_logo = app_logo;
		}
		public String getKaihu_url() {
			return kaihu_url;
		}
		public void setKaihu_url(String kaihu_url) {
			this.kaihu_url = kaihu_url;
		}
		public String getApp_room_tishi() {
			return app_room_tishi;
		}
		public void setApp_room_tishi(String app_room_tishi) {
			this.app_room_tishi = app_room_tishi;
		}
		public String getApp_women() {
			return app_women;
		}
		public void setApp_women(String app_women) {
			this.app_women = app_women;
		}
		public String getApp_xieyi() {
			return app_xieyi;
		}
		public void setApp_xieyi(String app_xieyi) {
			this.app_xieyi = app_xieyi;
		}

	}
	
}
