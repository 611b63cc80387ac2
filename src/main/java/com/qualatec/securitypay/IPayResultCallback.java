package com.qualatec.securitypay;

/**
 * 支付结果查询回调：status 为服务器记录的支付结果（0 成功，1000 失败/未支付，2000 取消），
 * 查询本身失败时为 -1，msg 为原因
 */
public interface IPayResultCallback {
	/**
	 * Check for -1 first; msg then explains why the query failed, not how the payment went.
	 */
	public void onPayResult(int status, String msg, String orderNumber);
}
