package com.qualatec.social.common;

/**
 * Callback that receives a QihooUserInfo once it has been fetched.
 */
public interface QihooUserInfoListener {
	public void onGotUserInfo(QihooUserInfo userInfo);
}
