/*
 * One purchasable item from the pay config, read-only and filled by Gson; getCode returns null
 * when no code map was loaded or the channel has no entry.
 */
package com.qualatec.securitypay.bean;

import java.util.Map;

/**
 * 计费点
 */
public class Goods {
	private String goodsId;
	private String goodsName;
	private String price;
	/** 通道名（PayMethodType的名称）-> 该计费点在该通道的计费代码 */
	private Map<String, String> codes;

	public String getGoodsId() {
		return goodsId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public String getPrice() {
		return price;
	}

	public String getCode(String channel) {
		return codes == null ? null : codes.get(channel);
	}
}
