/*
 * Plain user record with public id, token, password and nickname fields, set directly or through
 * the four-argument constructor.
 */
package com.qualatec.social.bean;

public class UserBean {
	public String userId;
	public String token;
	public String userPwd;
	public String userNick;
	public UserBean()
	{
		
	}
	public UserBean(String userId, String token, String userPwd, String userNick)
	{
		this.userId=userId;
		this.token=token;
		this.userPwd=userPwd;
		this.userNick=userNick;
	}
}
