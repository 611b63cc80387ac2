/* Stand-in for a carrier billing SDK's result listener (reached by CMPayer through reflection). */
package com.standin.carrier;

public interface BillingListener {
	void onBillingResult(int resultCode, String billingCode);
}
