/* Stand-in for a game-store SDK's pay listener. */
package com.xiaomi.gamecenter.sdk;

public interface OnPayProcessListener {
	void finishPayProcess(int result);
}
