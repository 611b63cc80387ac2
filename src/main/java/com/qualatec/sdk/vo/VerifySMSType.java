/*
 * Only one purpose, register, is defined, so it is the sole valid value.
 */
package com.qualatec.sdk.vo;

/**
 * 短信验证码用途
 */
public enum VerifySMSType {
	register
}
