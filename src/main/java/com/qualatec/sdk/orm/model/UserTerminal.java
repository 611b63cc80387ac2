/*
 * Terminal record of app, channel and user ids plus SDK version and IMEI; it inherits BaseVO's
 * JSON and Des encoding, so these field names become the JSON keys.
 */
package com.qualatec.sdk.orm.model;

import com.qualatec.sdk.vo.BaseVO;

/**
 * 终端信息记录（初始化和登录后上报）
 */
public class UserTerminal extends BaseVO {
	private Long appId;
	private Long channelId;
	private Long userId;
	private String sdkVersion;
	private String imei;

	public void setAppId(Long appId) {
		this.appId = appId;
	}
	public void setChannelId(Long channelId) {
		this.channelId = channelId;
	}
	public void setUserId(Long userId) {
		this.userId = userId;
	}
	public void setSdkVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
	}
	public void setImei(String imei) {
		this.imei = imei;
	}
}
