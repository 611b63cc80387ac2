/*
 * Base for request and response objects: toJson serialises every field of the runtime subclass
 * with Gson, and encode and decode wrap that JSON in Des.
 */
package com.qualatec.sdk.vo;

import com.google.gson.Gson;
import com.qualatec.sdk.util.Des;

/**
 * 用户接口数据的公共父类：JSON序列化，Des加密传输
 */
public class BaseVO {

	public String toJson() {
		return new Gson().toJson(this);
	}

	/** Des加密的JSON，失败时返回null */
	public String encode() {
		try {
			return Des.encrypt(toJson());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 解密服务器返回的数据并解析为当前类的对象 */
	public BaseVO decode(String data) throws Exception {
		// getClass() makes Gson build an instance of the caller's subclass rather than BaseVO.
		return new Gson().fromJson(Des.decrypt(data), getClass());
	}
}
