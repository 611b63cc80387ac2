/*
 * Read-only notice response holding a status code and a list of NoticeVo, which stays null if the
 * data had no list.
 */
package com.qualatec.securitypay.bean;

import java.util.List;

/**
 * 公告应答（code "00" 为成功）
 */
public class NoticeResponseVo {
	private String code;
	private List<NoticeVo> notices;

	public String getCode() {
		return code;
	}

	public List<NoticeVo> getNotices() {
		return notices;
	}
}
