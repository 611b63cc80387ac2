/* Stand-in for a wallet payment SDK's result listener (reached by AliPayer through reflection). */
package com.standin.wallet;

public interface WalletListener {
	void onPayResult(int status, String memo);
}
