/* Stand-in for a game-store SDK's game type. */
package com.xiaomi.gamecenter.sdk.entry;

public enum MiGameType {
	offline
}
