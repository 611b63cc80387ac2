/*
 * Stand-in for the sign-in SDK's result callback: receives each call's JSON answer.
 */
package com.qihoo.gamecenter.sdk.common;

public interface IDispatcherCallback {
	void onFinished(String data);
}
