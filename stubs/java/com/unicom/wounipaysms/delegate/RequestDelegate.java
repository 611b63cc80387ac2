/* Stand-in for a carrier reading-billing SDK's result delegate. */
package com.unicom.wounipaysms.delegate;

public interface RequestDelegate {
	void requestSuccessed(Object result);

	void requestFailed(int code, String msg);
}
