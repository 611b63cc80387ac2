/*
 * Maps the SIM operator string from TelephonyManager onto one of the three ICCID.OPERATOR codes,
 * returning null for anything it does not recognise.
 */
package com.qualatec.common;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 设备信息
 */
public class DeviceUtil {
	/**
	 * 根据SIM卡的运营商（MCC+MNC）取得ICCID.OPERATOR的code，无SIM卡或无法识别时返回null
	 */
	public static String getOperatorCode(Activity activity) {
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		String op = tm.getSimOperator();
		if (op == null) {
			return null;
		}
		// Matching is by exact string comparison, so an empty or differently formatted operator
		// string matches no branch and ends in null.
		if (op.equals("46000") || op.equals("46002") || op.equals("46007")) {
			return ICCID.OPERATOR.CHINAMOBILE.getCode();
		} else if (op.equals("46001") || op.equals("46006")) {
			return ICCID.OPERATOR.CHINAUNICOM.getCode();
		} else if (op.equals("46003") || op.equals("46005") || op.equals("46011")) {
			return ICCID.OPERATOR.CHINATELECOM.getCode();
		}
		return null;
	}
}
