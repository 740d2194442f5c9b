/*
 * Holds a room information reply: a status string, a mgs string and a single GetRoomInfo object
 * rather than a list. That object carries sixteen string fields, each with a plain getter and
 * setter. Nothing is validated or converted, so room_port and onLiveNum stay strings, and any
 * field that is never set reads as null.
 */
package com.cydalin.deyu.live.bean;

import java.io.Serializable;

public class GetRoomInfoResponse implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private String status;
	private String mgs;
	/**
	 * Null until setData is called, so a chain such as getData().getName() throws
	 * NullPointerException on a reply whose data was never set.
	 */
	private GetRoomInfo data;
	
	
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
	public GetRoomInfo getData() {
		return data;
	}
	public void setData(GetRoomInfo data) {
		this.data = data;
	}
	
	
	
	/**
	 * Non-static inner class, so each instance belongs to an enclosing GetRoomInfoResponse.
	 */
	public class GetRoomInfo{
		/**
		 * id, room_id and roomid are three separate fields with no link kept between them; setting
		 * one leaves the others unchanged.
		 */
		private String id;
		private String room_img;
		private String name;
		private String room_id;
		private String room_ip;
		private String room_port;
		private String roomid;
		private String introduce;
		private String intro;
		private String site_tel;
		private String site_qq;
		private String teacher;
		private String le_code;
		private String le_loadingimg;
		/**
		 * This status belongs to the room object and is separate from the outer response's status
		 * field, so the two can hold different values.
		 */
		private String status;
		private String onLiveNum;
		public String getRoom_img() {
			return room_img;
		}
		public void setRoom_img(String room_img) {
			this.room_img = room_img;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getRoom_port() {
			return room_port;
		}
		public void setRoom_port(String room_port) {
			this.room_port = room_port;
		}
		public String getRoomid() {
			return roomid;
		}
		public void setRoomid(String roomid) {
			this.roomid = roomid;
		}
		public String getIntroduce() {
			return introduce;
		}
		public void setIntroduce(String introduce) {
			this.introduce = introduce;
		}
		public String getSite_tel() {
			return site_tel;
		}
		public void setSite_tel(String site_tel) {
			this.site_tel = site_tel;
		}
		public String getSite_qq() {
			return site_qq;
		}
		public void setSite_qq(String site_qq) {
			this.site_qq = site_qq;
		}
		public String getLe_code() {
			return le_code;
		}
		public void setLe_code(String le_code) {
			this.le_code = le_code;
		}
		public String getOnLiveNum() {
			return onLiveNum;
		}
		public void setOnLiveNum(String onLiveNum) {
			this.onLiveNum = onLiveNum;
		}
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getRoom_id() {
			return room_id;
		}
		public void setRoom_id(String room_id) {
			this.room_id = room_id;
		}
		public String getTeacher() {
			return teacher;
		}
		public void setTeacher(String teacher) {
			this.teacher = teacher;
		}
		public String getRoom_ip() {
			return room_ip;
		}
		public void setRoom_ip(String room_ip) {
			this.room_ip = room_ip;
		}
		public String getIntro() {
			return intro;
		}
		public void setIntro(String intro) {
			this.intro = intro;
		}
		public String getStatus() {
			return status;
		}
		public void setStatus(String status) {
			this.status = status;
		}
		public String getLe_loadingimg() {
			return le_loadingimg;
		}
		public void setLe_loadingimg(String le_loadingimg) {
			this.le_loadingimg = le_loadingimg;
		}
		

	}
	
}
