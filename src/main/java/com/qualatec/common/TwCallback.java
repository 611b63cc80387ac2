/*
 * Single-method callback that receives a network response body as a raw string.
 */
package com.qualatec.common;

/**
 * 网络请求结果回调
 */
public interface TwCallback {
	public void responseData(String returnObject);
}
