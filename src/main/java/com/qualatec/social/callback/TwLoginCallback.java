/*
 * Single-method callback that receives the login result as a string.
 */
package com.qualatec.social.callback;

public interface TwLoginCallback {
	public void responseData(String string);
}
