/*
 * Read-only notice entry with an id and its text.
 */
package com.qualatec.securitypay.bean;

/**
 * 公告
 */
public class NoticeVo {
	private String noticeId;
	private String noticeInfo;

	public String getNoticeId() {
		return noticeId;
	}

	public String getNoticeInfo() {
		return noticeInfo;
	}
}
