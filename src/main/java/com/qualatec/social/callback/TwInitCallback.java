/*
 * Single-method callback that receives the initialization result as a string.
 */
package com.qualatec.social.callback;

public interface TwInitCallback {
	public void responseData(String data);
}
