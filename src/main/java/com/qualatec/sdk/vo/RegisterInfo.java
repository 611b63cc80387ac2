package com.qualatec.sdk.vo;

/**
 * 注册请求，一键注册时只有密码和昵称
 */
public class RegisterInfo extends BaseVO {
	private String phone;
	private String password;
	private String userNick;
	private String smsVerifyCode;

	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getUserNick() {
		return userNick;
	}
	public void setUserNick(String userNick) {
		this.userNick = userNick;
	}
	public String getSmsVerifyCode() {
		return smsVerifyCode;
	}
	public void setSmsVerifyCode(String smsVerifyCode) {
		this.smsVerifyCode = smsVerifyCode;
	}
}
