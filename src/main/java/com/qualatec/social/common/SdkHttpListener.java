package com.qualatec.social.common;

/**
 * Http回调接口
 *
 */
public interface SdkHttpListener {
	
	/** * Url返回 * @param str */
	public void onResponse(String str);
	
	/**
	 * Called instead of onResponse when the request is cancelled.
	 */
	public void onCancelled();
}
