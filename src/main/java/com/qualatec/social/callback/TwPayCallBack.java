/*
 * Single-method callback that receives the payment result as a string.
 */
package com.qualatec.social.callback;

public interface TwPayCallBack {
	public void responseData(String string);
}
