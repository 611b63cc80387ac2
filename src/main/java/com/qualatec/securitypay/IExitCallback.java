/*
 * Two-outcome listener for an exit prompt; CMPayer.cmccExit calls one or the other.
 */
package com.qualatec.securitypay;

/**
 * 退出确认回调
 */
public interface IExitCallback {
	public void onConfirmExit();

	public void onCancelExit();
}
