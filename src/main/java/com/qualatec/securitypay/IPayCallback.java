package com.qualatec.securitypay;

/**
 * 支付结果回调：code 0 成功，1000 失败，2000 取消，其它为错误码
 */
public interface IPayCallback {
	/**
	 * When validation fails early, orderNumber may be null or still hold an earlier order's
	 * number.
	 */
	public void onPayCallback(int code, String msg, String orderNumber);
}
