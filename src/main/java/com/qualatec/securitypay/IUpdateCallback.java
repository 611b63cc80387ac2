package com.qualatec.securitypay;

/**
 * 版本检查回调：statusCode 0 已是最新，4 有新版本，7 有新版本须强制更新，-1 检查失败（err 为原因）
 */
public interface IUpdateCallback {
	/**
	 * On any failure the current and latest codes are both the installed version code.
	 */
	public void onUpdateResult(boolean isForcedUpdate, int statusCode, int curVersionCode,
			int latestVersionCode, String err);
}
