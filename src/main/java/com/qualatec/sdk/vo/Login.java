/*
 * Login payload sent through BaseVO's encoding; which of the phone/password pair or the token is
 * filled depends on type, and unset fields stay null.
 */
package com.qualatec.sdk.vo;

/**
 * 登录请求：type "1" 手机号密码登录，"2" 用userId和token自动登录
 */
public class Login extends BaseVO {
	private String phone;
	private String password;
	private String type;
	private String token;

	public void setPhone(String phone) {
		this.phone = phone;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setToken(String token) {
		this.token = token;
	}
}
