/*
 * Response bean exposing only its code; with no setter, only deserialisation fills it.
 */
package com.qualatec.securitypay.bean;

/**
 * 活动报名应答（code "00" 为成功）
 */
public class ActivityRegistrationResponseVo {
	private String code;

	public String getCode() {
		return code;
	}
}
