/*
 * Plain holder of public login result fields: code, user id, nickname and token.
 */
package com.qualatec.social.bean;

public class LoginResultBean {
	
	public String code;
	public String userId;
	public String nickName;
	public String token;
}
