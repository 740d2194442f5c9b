package com.cydalin.deyu.live.bean;

import java.util.List;

public class GetCalendarResponse extends BaseEntity {

	private static final long serialVersionUID = 1L;
	
	private List<GetCalendarEntity> data;
	
	
	public List<GetCalendarEntity> getData() {
		return data;
	}
	public void setData(List<GetCalendarEntity> data) {
		this.data = data;
	}
	
	
	
	public class GetCalendarEntity{
		private String date;
		private String time;
		private String event;
		private String location;
		private String before;
		private String after;
		private String gongbu;
		private String level;
		public String getDate() {
			return date;
		}
		public void setDate(String date) {
			this.date = date;
		}
		public String getTime() {
			return time;
		}
		public void setTime(String time) {
			this.time = time;
		}
		public String getEvent() {
			return event;
		}
		public void setEvent(String event) {
			this.event = event;
		}
		public String getLocation() {
			return location;
		}
		public void setLocation(String location) {
			this.location = location;
		}
		public String getBefore() {
			return before;
		}
		public void setBefore(String before) {
			this.before = before;
		}
		public String getAfter() {
			return after;
		}
		public void setAfter(String after) {
			this.after = after;
		}
		public String getGongbu() {
			return gongbu;
		}
		public void setGongbu(String gongbu) {
			this.gongbu = gongbu;
		}
		public String getLevel() {
			return level;
		}
		public void setLevel(String level) {
			this.level = level;
		}

	}
	
}
