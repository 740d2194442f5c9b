/*
 * Holds a course schedule reply as a status string, a mgs string and a list of entries. Each entry
 * gives a start and end time plus a teacher and a title for each weekday from Monday to Friday.
 * The field names status and mgs equal the Key_Code and Key_Message strings that ServiceResult
 * defines. The class only stores values: every getter returns the field as last set, or null
 * before any set, and nothing is checked or converted, so times and names stay strings.
 */
package com.cydalin.deyu.live.bean;

import java.io.Serializable;
import java.util.List;

public class GetCourseResponse implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private String status;
	private String mgs;
	/**
	 * Null until setData is called; the list is stored as passed, so later changes the caller
	 * makes to that same list show through getData.
	 */
	private List<GetCourseEntity> data;
	
	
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
	public List<GetCourseEntity> getData() {
		return data;
	}
	public void setData(List<GetCourseEntity> data) {
		this.data = data;
	}
	
	
	
	/**
	 * Declared without static, so each entry is tied to an enclosing GetCourseResponse, and Java
	 * code outside the class must create it as outer.new GetCourseEntity().
	 */
	public class GetCourseEntity{
		/**
		 * Each weekday has its own teacher and title fields rather than a list of days, so adding
		 * a day means adding a field pair with its getter and setter.
		 */
		private String start_time;
		private String end_time;
		private String monday_teacher;
		private String monday_title;
		private String tuesday_teacher;
		private String tuesday_title;
		private String wednesday_teacher;
		private String wednesday_title;
		private String thursday_teacher;
		private String thursday_title;
		private String friday_teacher;
		private String friday_title;
		public String getStart_time() {
			return start_time;
		}
		public void setStart_time(String start_time) {
			this.start_time = start_time;
		}
		public String getEnd_time() {
			return end_time;
		}
		public void setEnd_time(String end_time) {
			this.end_time = end_time;
		}
		public String getMonday_teacher() {
			return monday_teacher;
		}
		public void setMonday_teacher(String monday_teacher) {
			this.monday_teacher = monday_teacher;
		}
		public String getMonday_title() {
			return monday_title;
		}
		public void setMonday_title(String monday_title) {
			this.monday_title = monday_title;
		}
		public String getTuesday_teacher() {
			return tuesday_teacher;
		}
		public void setTuesday_teacher(String tuesday_teacher) {
			this.tuesday_teacher = tuesday_teacher;
		}
		public String getTuesday_title() {
			return tuesday_title;
		}
		public void setTuesday_title(String tuesday_title) {
			this.tuesday_title = tuesday_title;
		}
		public String getWednesday_teacher() {
			return wednesday_teacher;
		}
		public void setWednesday_teacher(String wednesday_teacher) {
			this.wednesday_teacher = wednesday_teacher;
		}
		public String getWednesday_title() {
			return wednesday_title;
		}
		public void setWednesday_title(String wednesday_title) {
			this.wednesday_title = wednesday_title;
		}
		public String getThursday_teacher() {
			return thursday_teacher;
		}
		public void setThursday_teacher(String thursday_teacher) {
			this.thursday_teacher = thursday_teacher;
		}
		public String getThursday_title() {
			return thursday_title;
		}
		public void setThursday_title(String thursday_title) {
			this.thursday_title = thursday_title;
		}
		public String getFriday_teacher() {
			return friday_teacher;
		}
		public void setFriday_teacher(String friday_teacher) {
			this.friday_teacher = friday_teacher;
		}
		public String getFriday_title() {
			return friday_title;
		}
		public void setFriday_title(String friday_title) {
			this.friday_title = friday_title;
		}

	}
	
}
