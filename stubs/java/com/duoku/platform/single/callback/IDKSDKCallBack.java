/* Stand-in for a store SDK's response callback. */
package com.duoku.platform.single.callback;

public interface IDKSDKCallBack {
	void onResponse(String response);
}
