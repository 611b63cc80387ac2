/* Stand-in for a game-store SDK's app settings. */
package com.xiaomi.gamecenter.sdk.entry;

public class MiAppInfo {
	private String appId;
	private String appKey;
	private MiGameType appType;
	private ScreenOrientation orientation;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public void setAppType(MiGameType appType) {
		this.appType = appType;
	}

	public void setOrientation(ScreenOrientation orientation) {
		this.orientation = orientation;
	}
}
