/*
 * Write-only value object that pairs a player's uid with the phone number string they entered.
 */
package com.prirara.bean;

/**
 * 上传玩家填写的手机号
 */
public class PlayPhoneNumVo {
	private String uid;
	private String phoneNums;

	public void setUid(String uid) {
		this.uid = uid;
	}
	public void setPhoneNums(String phoneNums) {
		this.phoneNums = phoneNums;
	}
}
