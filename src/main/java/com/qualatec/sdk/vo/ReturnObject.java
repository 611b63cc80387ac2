/*
 * Read-only response envelope; with no setters, its fields are filled only by deserialisation such
 * as BaseVO.decode.
 */
package com.qualatec.sdk.vo;

/**
 * 用户接口应答：resultCode "0000" 为成功，content 为Des加密的JSON或提示信息
 */
public class ReturnObject extends BaseVO {
	private String resultCode;
	private String content;

	public String getResultCode() {
		return resultCode;
	}
	public String getContent() {
		return content;
	}
}
