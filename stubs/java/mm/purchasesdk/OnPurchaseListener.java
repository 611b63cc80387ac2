/* Stand-in for a store billing SDK's listener (reached by MMPayer through reflection). */
package mm.purchasesdk;

import java.util.HashMap;

public interface OnPurchaseListener {
	void onInitFinish(int code);

	void onBillingFinish(int code, HashMap arg);
}
