/*
 * Wraps a carrier billing SDK that is reached only through reflection, so nothing here links to it
 * at compile time. The static helpers cover init, exit, the music flag and the more-games page,
 * and each one catches reflection errors with a fallback: false, confirmed exit, false, or
 * nothing. pay reads the billing code from the order JSON, builds a dynamic proxy for the SDK's
 * listener interface, and maps its result onto 0, 2000 or 1000 sent to the Handler; any reflection
 * failure becomes 1031.
 */
package com.qualatec.securitypay.cmpay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.qualatec.common.RequestHelper;
import com.qualatec.securitypay.IExitCallback;
import com.qualatec.tool.Resource;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 移动计费：通过反射和动态代理调用运营商计费SDK
 */
public class CMPayer {
	private static final String TAG = "CMPayer";
	private static final String SDK_CLASS = "com.standin.carrier.CarrierBilling";
	private static final String BILLING_LISTENER = "com.standin.carrier.BillingListener";
	private static final String EXIT_LISTENER = "com.standin.carrier.ExitListener";

	/**
	 * 移动计费初始化
	 */
	public static boolean init(Activity activity) {
		try {
			Class<?> sdk = Class.forName(SDK_CLASS);
			sdk.getMethod("initialize", Activity.class).invoke(null, activity);
			Log.i(TAG, "calling CM init");
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 移动计费退出，确认后关闭activity
	 */
	public static void cmccExit(final Activity activity) {
		// Convenience overload: confirming finishes the activity, and cancelling only logs.
		cmccExit(activity, new IExitCallback() {
			@Override
			public void onConfirmExit() {
				activity.finish();
			}

			@Override
			public void onCancelExit() {
				Log.i(TAG, "exit canceled");
			}
		});
	}

	/**
	 * 移动计费退出，结果交给callback；SDK不可用时直接确认退出
	 */
	public static void cmccExit(Activity activity, final IExitCallback callback) {
		try {
			Class<?> sdk = Class.forName(SDK_CLASS);
			Class<?> listenerClz = Class.forName(EXIT_LISTENER);
			Object listener = Proxy.newProxyInstance(listenerClz.getClassLoader(),
					new Class<?>[] { listenerClz }, new InvocationHandler() {
						@Override
						public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
							// Object methods are served by the handler itself, as the proxy has no
							// target object.
							if (method.getDeclaringClass() == Object.class) {
								return method.invoke(this, args);
							}
							// Listener methods other than these two names are ignored and return
							// null.
							if ("onConfirmExit".equals(method.getName())) {
								callback.onConfirmExit();
							} else if ("onCancelExit".equals(method.getName())) {
								callback.onCancelExit();
							}
							return null;
						}
					});
			sdk.getMethod("exit", Activity.class, listenerClz).invoke(null, activity, listener);
		} catch (Exception e) {
			e.printStackTrace();
			// If the SDK is missing or throws, exit is confirmed, so the caller can still close.
			callback.onConfirmExit();
		}
	}

	/**
	 * 是否开启了移动音乐
	 */
	public static boolean isCmccMusicEnabled() {
		try {
			Class<?> sdk = Class.forName(SDK_CLASS);
			// A null return would fail unboxing and fall into the catch, giving false.
			return (Boolean) sdk.getMethod("isMusicEnabled").invoke(null);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 移动更多游戏
	 */
	public static void cmccViewMoreGames(Context context) {
		try {
			Class<?> sdk = Class.forName(SDK_CLASS);
			sdk.getMethod("viewMoreGames", Context.class).invoke(null, context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 移动支付，订单需含cmccCode（计费代码）
	 */
	public void pay(String order, final Activity activity, final Handler callback) {
		// Any null argument returns without sending a callback message.
		if (order == null || activity == null || callback == null) {
			return;
		}
		String billingCode;
		String orderNumber;
		try {
			JSONObject jOrder = new JSONObject(order);
			// cmccCode is required, and its absence gives 1014; orderNumber is optional and
			// becomes an empty string when absent.
			billingCode = jOrder.getString("cmccCode");
			orderNumber = jOrder.optString("orderNumber");
		} catch (JSONException e) {
			RequestHelper.sendMessage(callback, 1014,
					Resource.getString(activity, "tw_err_pay_invalidpayinfo"));
			return;
		}
		try {
			Class<?> sdk = Class.forName(SDK_CLASS);
			Class<?> listenerClz = Class.forName(BILLING_LISTENER);
			// Result codes come from the SDK's static fields; a code equal to neither becomes
			// 1000.
			final int paid = sdk.getField("RESULT_PAID").getInt(null);
			final int canceled = sdk.getField("RESULT_CANCELED").getInt(null);
			Object listener = Proxy.newProxyInstance(listenerClz.getClassLoader(),
					new Class<?>[] { listenerClz }, new InvocationHandler() {
						@Override
						public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
							if (method.getDeclaringClass() == Object.class) {
								return method.invoke(this, args);
							}
							// Only a two-argument onBillingResult is handled, and only its first
							// argument is read.
							if ("onBillingResult".equals(method.getName()) && args != null && args.length == 2) {
								int code = (Integer) args[0];
								if (code == paid) {
									RequestHelper.sendMessage(callback, 0, Resource.getString(activity, "tw_paying_success"));
								} else if (code == canceled) {
									RequestHelper.sendMessage(callback, 2000, Resource.getString(activity, "tw_paying_cancel"));
								} else {
									RequestHelper.sendMessage(callback, 1000, Resource.getString(activity, "tw_paying_failed"));
								}
							}
							return null;
						}
					});
			sdk.getMethod("doBilling", Activity.class, String.class, String.class, listenerClz)
					.invoke(null, activity, billingCode, orderNumber, listener);
		} catch (Exception e) {
			e.printStackTrace();
			// getMessage may be null here, e.g. for an InvocationTargetException built without a
			// message.
			RequestHelper.sendMessage(callback, 1031, e.getMessage());
		}
	}
}
