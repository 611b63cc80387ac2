/*
 * Mutable bean for a notice request carrying game id, channel id and IMEI, each with a getter and
 * setter pair.
 */
package com.qualatec.securitypay.bean;

/**
 * 公告请求
 */
public class NoticeRequestVo {
	private String gameId;
	private String channelId;
	private String imei;

	public String getGameId() {
		return gameId;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}
}
