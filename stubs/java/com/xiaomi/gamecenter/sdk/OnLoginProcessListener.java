/* Stand-in for a game-store SDK's login listener. */
package com.xiaomi.gamecenter.sdk;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

public interface OnLoginProcessListener {
	void finishLoginProcess(int result, MiAccountInfo account);
}
