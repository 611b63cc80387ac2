/*
 * Plain value object that extends BaseVO and holds an app id, a channel id and an SDK version
 * string, each readable as a public field or through a getter and setter.
 */
package com.qualatec.sdk.vo;

/**
 * head说明
 */
public class Head extends BaseVO{

	public Long appId;
	public Long channelId;
	public String sdkVersion;
	
	public Long getAppId() {
		return appId;
	}
	public void setAppId(Long appId) {
		this.appId = appId;
	}
	public void setChannelId(Long channelId) {
		this.channelId = channelId;
	}
	public Long getChannelId() {
		return channelId;
	}
	public String getSdkVersion() {
		return sdkVersion;
	}
	public void setSdkVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
	}
	
	}
