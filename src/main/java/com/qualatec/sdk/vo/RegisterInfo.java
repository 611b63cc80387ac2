/*
 * Registration payload sent through BaseVO's encoding; fields the caller never sets stay null in
 * the object.
 */
package com.qualatec.sdk.vo;

/**
 * 注册请求，一键注册时只有密码和昵称
 */
public class RegisterInfo extends BaseVO {
	private String phone;
	private String password;
	private String userNick;
	private String smsVerifyCode;

	public void setPhone(String phone) {
		this.phone = phone;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public void setUserNick(String userNick) {
		this.userNick = userNick;
	}
	public void setSmsVerifyCode(String smsVerifyCode) {
		this.smsVerifyCode = smsVerifyCode;
	}
}
