/*
 * Process-wide singleton holding the application context, the parsed pay config and three
 * initialisation flags shared by the payment classes. getInstance is synchronized for lazy
 * creation; the getters and setters are not.
 */
package com.qualatec.securitypay;

import android.content.Context;

import com.qualatec.securitypay.bean.TwPayConfig;

/**
 * 支付SDK的全局设置（单例）
 */
public class PaySettings {
	private static PaySettings instance;
	/**
	 * Declared as Context, but SelectPayMethodActivity casts it to Activity before paying.
	 */
	private Context context;
	/**
	 * Set by InitPayService to whether a config object was parsed; it starts false.
	 */
	private boolean endInit = false;
	private TwPayConfig twPayConfig;
	private boolean mmInit = false;
	private boolean miGameInit = false;

	private PaySettings() {
	}

	public static synchronized PaySettings getInstance() {
		if (instance == null) {
			instance = new PaySettings();
		}
		return instance;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public boolean isEndInit() {
		return endInit;
	}

	public void setEndInit(boolean endInit) {
		this.endInit = endInit;
	}

	public TwPayConfig getTwPayConfig() {
		return twPayConfig;
	}

	public void setTwPayConfig(TwPayConfig twPayConfig) {
		this.twPayConfig = twPayConfig;
	}

	public boolean isMmInit() {
		return mmInit;
	}

	public void setMmInit(boolean mmInit) {
		this.mmInit = mmInit;
	}

	public boolean isMiGameInit() {
		return miGameInit;
	}

	public void setMiGameInit(boolean miGameInit) {
		this.miGameInit = miGameInit;
	}
}
