/* Stand-in for a store billing SDK's result codes (read by MMPayer through reflection). */
package mm.purchasesdk;

public class PurchaseCode {
	public static final int INIT_OK = 100;
	public static final int WEAK_ORDER_OK = 1;
	public static final int WEAK_ORDER_OK_TIMEOUT = 2;
	public static final int WEAK_BILL_CANCEL_FAIL = 3;
	public static final int WEAK_BILL_NOORDER = 4;
	public static final int WEAK_BILL_PAYCODE_ERR = 5;
	public static final int WEAK_BILL_PAYCODE_NULL = 6;
	public static final int WEAK_BILL_INVALID_SIGN = 7;
	public static final int WEAK_BILL_SMS_ERR = 8;
}
