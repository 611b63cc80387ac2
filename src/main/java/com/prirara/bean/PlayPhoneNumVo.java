package com.prirara.bean;

/**
 * 上传玩家填写的手机号
 */
public class PlayPhoneNumVo {
	private String uid;
	private String phoneNums;

	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getPhoneNums() {
		return phoneNums;
	}
	public void setPhoneNums(String phoneNums) {
		this.phoneNums = phoneNums;
	}
}
