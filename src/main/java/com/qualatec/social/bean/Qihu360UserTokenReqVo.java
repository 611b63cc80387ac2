/*
 * A write-only request body with setters only, so a serializer that reads fields directly, such as
 * the Gson call in QihooUserInfoTask, is what gets the values out.
 */
package com.qualatec.social.bean;

import java.io.Serializable;

/**
 * 用access token向服务器换取用户信息的请求
 */
public class Qihu360UserTokenReqVo implements Serializable {

	private static final long serialVersionUID = -6411032752806839185L;

	private String appkey;
	private String appsecret;
	private String token;

	public void setAppkey(String appkey) {
		this.appkey = appkey;
	}
	public void setAppsecret(String appsecret) {
		this.appsecret = appsecret;
	}
	public void setToken(String token) {
		this.token = token;
	}
}
