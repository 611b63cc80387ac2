/*
 * Stand-in for a store billing SDK (reached by MMPayer through reflection). An order answers
 * canceled unless com.standin.PaySwitch.setPaid(true).
 */
package mm.purchasesdk;

import android.content.Context;

import com.standin.PaySwitch;

import java.util.HashMap;

public class Purchase {
	private static Purchase instance;
	private String appId;
	private boolean inited = false;

	public static synchronized Purchase getInstance() {
		if (instance == null) {
			instance = new Purchase();
		}
		return instance;
	}

	public void setAppInfo(String appId, String appKey) {
		this.appId = appId;
	}

	public void init(Context context, final OnPurchaseListener listener) {
		inited = appId != null;
		PaySwitch.post(new Runnable() {
			public void run() {
				listener.onInitFinish(PurchaseCode.INIT_OK);
			}
		});
	}

	public String order(Context context, String paycode, int count, String tradeId, boolean showDialog,
			final OnPurchaseListener listener) {
		final int code = paycode == null || paycode.length() == 0 ? PurchaseCode.WEAK_BILL_PAYCODE_NULL
				: !inited ? PurchaseCode.WEAK_BILL_INVALID_SIGN
				: PaySwitch.isPaid() ? PurchaseCode.WEAK_ORDER_OK : PurchaseCode.WEAK_BILL_CANCEL_FAIL;
		PaySwitch.post(new Runnable() {
			public void run() {
				listener.onBillingFinish(code, new HashMap<String, String>());
			}
		});
		return tradeId;
	}

	public String getReason(int code) {
		switch (code) {
		case PurchaseCode.WEAK_ORDER_OK:
			return "order ok";
		case PurchaseCode.WEAK_BILL_CANCEL_FAIL:
			return "canceled";
		case PurchaseCode.WEAK_BILL_PAYCODE_NULL:
			return "pay code is empty";
		case PurchaseCode.WEAK_BILL_INVALID_SIGN:
			return "app info not set";
		default:
			return "code " + code;
		}
	}
}
