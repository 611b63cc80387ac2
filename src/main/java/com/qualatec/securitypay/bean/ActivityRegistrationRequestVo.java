/*
 * Mutable bean with getter and setter pairs for an activity sign-up: activity id and type, phone
 * number and IMEI, all as strings.
 */
package com.qualatec.securitypay.bean;

/**
 * 活动报名请求
 */
public class ActivityRegistrationRequestVo {
	private String activityid;
	private String activitytype;
	private String phone;
	private String imei;

	public String getActivityid() {
		return activityid;
	}

	public void setActivityid(String activityid) {
		this.activityid = activityid;
	}

	public String getActivitytype() {
		return activitytype;
	}

	public void setActivitytype(String activitytype) {
		this.activitytype = activitytype;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}
}
