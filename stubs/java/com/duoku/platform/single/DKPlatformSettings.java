/* Stand-in for a store SDK's settings. */
package com.duoku.platform.single;

public class DKPlatformSettings {
	public enum SdkMode {
		SDK_PAY
	}
}
