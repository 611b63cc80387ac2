/*
 * Parses a server reply into an id and a name. parseJson reads the object under "data" when there
 * is one, else the top level, and returns null on any parse error. A missing id or name stays
 * null, and isValid then reports false for the id.
 */
package com.qualatec.social.common;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 登录渠道的用户信息（id, name）
 */
public class QihooUserInfo {
	private String id;
	private String name;

	/** 从用户信息JSON（含id, name）解析 */
	public static QihooUserInfo parseUserInfo(JSONObject json) {
		if (json == null) {
			return null;
		}
		QihooUserInfo userInfo = new QihooUserInfo();
		userInfo.id = json.optString("id", null);
		userInfo.name = json.optString("name", null);
		return userInfo;
	}

	/** 解析服务器应答：用户信息本身或放在"data"中 */
	public static QihooUserInfo parseJson(String jsonString) {
		try {
			JSONObject json = new JSONObject(jsonString);
			JSONObject data = json.optJSONObject("data");
			return parseUserInfo(data != null ? data : json);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public boolean isValid() {
		return !TextUtils.isEmpty(id);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}
}
