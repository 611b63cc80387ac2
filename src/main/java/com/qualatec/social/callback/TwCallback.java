/*
 * Single-method callback that receives a response as an untyped Object.
 */
package com.qualatec.social.callback;

public interface TwCallback {
	public void responseData(Object data);
}
