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

	public void setNoticeId(String noticeId) {
		this.noticeId = noticeId;
	}

	public String getNoticeInfo() {
		return noticeInfo;
	}

	public void setNoticeInfo(String noticeInfo) {
		this.noticeInfo = noticeInfo;
	}
}
