package com.cydalin.deyu.live.bean;

import java.util.List;

public class FormListResponse extends BaseEntity {

	private static final long serialVersionUID = 1L;
	
	private List<FormListEntity> data;
	
	
	public List<FormListEntity> getData() {
		return data;
	}
	public void setData(List<FormListEntity> data) {
		this.data = data;
	}
	
	
	
	public class FormListEntity{
		private String product_name;
		private String remark;
		private String create_time;
		private String teacher_name;
		private String productid;
		private String product_type;
		public String getProduct_name() {
			return product_name;
		}
		public void setProduct_name(String product_name) {
			this.product_name = product_name;
		}
		public String getRemark() {
			return remark;
		}
		public void setRemark(String remark) {
			this.remark = remark;
		}
		public String getCreate_time() {
			return create_time;
		}
		public void setCreate_time(String create_time) {
			this.create_time = create_time;
		}
		public String getTeacher_name() {
			return teacher_name;
		}
		public void setTeacher_name(String teacher_name) {
			this.teacher_name = teacher_name;
		}
		public String getProductid() {
			return productid;
		}
		public String getProduct_type() {
			return product_type;
		}

	}
	
}
