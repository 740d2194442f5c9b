package com.cydalin.deyu.live.bean;

import java.io.Serializable;

public class ChannelItem implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private int id;
	private String name;
	private int orderId;
	private String sname;
	private int selected;
	
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getOrderId() {
		return orderId;
	}
	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}
	public String getSname() {
		return sname;
	}
	public void setSname(String sname) {
		this.sname = sname;
	}
	public int getSelected() {
		return selected;
	}
	public void setSelected(int selected) {
		this.selected = selected;
	}
	
}
