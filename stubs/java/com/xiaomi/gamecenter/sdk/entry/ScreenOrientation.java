/* Stand-in for a game-store SDK's screen orientation. */
package com.xiaomi.gamecenter.sdk.entry;

public enum ScreenOrientation {
	horizontal, vertical
}
