/*
 * Write-only value object carrying a player's uid, chapter, floor and payment type; each field has
 * a setter and none has a getter.
 */
package com.prirara.bean;

/**
 * 支付成功后上传的支付信息
 */
public class PayInfoVo {
	private String uid;
	private int chapter;
	private int floor;
	private String type;

	public void setUid(String uid) {
		this.uid = uid;
	}
	public void setChapter(int chapter) {
		this.chapter = chapter;
	}
	public void setFloor(int floor) {
		this.floor = floor;
	}
	public void setType(String type) {
		this.type = type;
	}
}
