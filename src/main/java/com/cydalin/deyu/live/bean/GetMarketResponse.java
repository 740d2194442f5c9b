/*
 * Holds a market data reply as a status string, a mgs string and a list of entries, with names,
 * prices, a time and the other values kept as raw strings. The class only stores what is set and
 * parses no numbers, so a caller must convert prices itself and must handle null for any field
 * never set.
 */
package com.cydalin.deyu.live.bean;

import java.io.Serializable;
import java.util.List;

public class GetMarketResponse implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private String status;
	private String mgs;
	private List<GetMarketEntity> data;
	
	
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
	public List<GetMarketEntity> getData() {
		return data;
	}
	public void setData(List<GetMarketEntity> data) {
		this.data = data;
	}
	
	
	
	/**
	 * Not static, so each entry needs an enclosing GetMarketResponse instance. The fields from
	 * open_price through get_time have getters but no setters here, so no method of this class can
	 * assign them.
	 */
	public class GetMarketEntity{
		private String full_name;
		private String en_name;
		private String now_price;
		private String fudu;
		private String markettype;
		private String dianshu;
		private String open_price;
		private String height_price;
		private String low_price;
		private String yc_price;
		private String get_time;
		public String getFull_name() {
			return full_name;
		}
		public void setFull_name(String full_name) {
			this.full_name = full_name;
		}
		public String getEn_name() {
			return en_name;
		}
		public void setEn_name(String en_name) {
			this.en_name = en_name;
		}
		public String getNow_price() {
			return now_price;
		}
		public void setNow_price(String now_price) {
			this.now_price = now_price;
		}
		public String getFudu() {
			return fudu;
		}
		public void setFudu(String fudu) {
			this.fudu = fudu;
		}
		public String getMarkettype() {
			return markettype;
		}
		public void setMarkettype(String markettype) {
			this.markettype = markettype;
		}
		public String getDianshu() {
			return dianshu;
		}
		public void setDianshu(String dianshu) {
			this.dianshu = dianshu;
		}
		public String getOpen_price() {
			return open_price;
		}
		public String getHeight_price() {
			return height_price;
		}
		public String getLow_price() {
			return low_price;
		}
		public String getYc_price() {
			return yc_price;
		}
		public String getGet_time() {
			return get_time;
		}
		

	}
	
}
