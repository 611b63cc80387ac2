/*
 * Read-only config filled by Gson from the raw JSON; getChannelParams returns null when the
 * channels map or the named channel is absent, while getGoodses returns the list as loaded,
 * possibly null.
 */
package com.qualatec.securitypay.bean;

import java.util.List;
import java.util.Map;

/**
 * 支付配置（res/raw/json_paychannel）：计费入口、应用参数、各计费通道的固定参数与计费点列表
 */
public class TwPayConfig {
	private String portal;
	private String appId;
	private String appKey;
	/** 通道名（PayMethodType的名称）-> 该通道支付时需要的固定参数 */
	private Map<String, Map<String, String>> channels;
	private List<Goods> goodses;

	public String getPortal() {
		return portal;
	}

	public String getAppId() {
		return appId;
	}

	public String getAppKey() {
		return appKey;
	}

	public Map<String, String> getChannelParams(String channel) {
		return channels == null ? null : channels.get(channel);
	}

	public List<Goods> getGoodses() {
		return goodses;
	}
}
