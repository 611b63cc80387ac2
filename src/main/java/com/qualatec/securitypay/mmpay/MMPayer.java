/*
 * Drives the MM billing SDK entirely through reflection: it loads its Purchase, OnPurchaseListener
 * and PurchaseCode classes by name and answers the SDK's callbacks with a dynamic proxy. init
 * takes the app credentials from InitPayService, registers them and starts SDK initialisation, and
 * marks PaySettings as initialised when onInitFinish arrives. pay reads appid, appkey and paycode
 * from a JSON string and resolves the SDK result codes. It then orders at once if PaySettings
 * reports the SDK ready, or else initialises first and orders from the onInitFinish callback.
 * onBillingFinish turns the SDK result code into a message on the caller's Handler, and the static
 * fields are shared by both entry points and the proxy callbacks.
 */
package com.qualatec.securitypay.mmpay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.qualatec.common.RequestHelper;
import com.qualatec.tool.Resource;
import com.qualatec.securitypay.InitPayService;
import com.qualatec.securitypay.PaySettings;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过反射和动态代理调用 MM 计费 SDK，减少无用的Class类加载.
 */
public class MMPayer {
	/** The appid. */
	static String appid = null;
	
	/** The appkey. */
	static String appkey = null;
	
	/** The paycode. */
	static String paycode = null;
	
	/** The m purchase. */
	private static Object mPurchase = null;
	
	/** The m init purchase. */
	private static Object mInitPurchase = null;
	
	/** The m listener. */
	private static Object mListener = null;
	
	/** 支付成功. */
	private static int ORDER_OK = -1;
	
	/** 支付超时. */
	private static int ORDER_OK_TIMEOUT = -1;

	// 用户取消
	private static int BILL_CANCEL_FAIL = -1;

	// 无订购关系
	private static int BILL_NOORDER = -1;

	// 计费代码错误
	private static int BILL_PAYCODE_ERR = -1;

	// 计费代码为空
	private static int BILL_PAYCODE_NULL = -1;

	// 无效签名
	private static int BILL_INVALID_SIGN = -1;

	// 发送短信失败
	private static int BILL_SMS_ERR = -1;
	
	/**
	 * Returns false only when loading, looking up or invoking the SDK throws. True means the init
	 * call was issued, not that it finished, because completion is reported later through
	 * onInitFinish on the proxy listener.
	 */
	public static boolean init(final Activity activity){
		boolean result = true;
		try {
			final Class<?> SMSPurchase = Class.forName("mm.purchasesdk.Purchase");
			Class<?> OnSMSPurchaseListener = Class
					.forName("mm.purchasesdk.OnPurchaseListener");
			
			// The SDK's listener interface cannot be named at compile time, so a proxy implements
			// it, and every listener method the SDK calls is routed to invoke below.
			mListener = Proxy.newProxyInstance(OnSMSPurchaseListener.getClassLoader(),
					new Class<?>[] { OnSMSPurchaseListener },
					new InvocationHandler() {
						public Object invoke(Object proxy, Method method, Object[] args)
								throws Throwable {
							// 初始化结果回调
							String methodName = method.getName();
							Class<?>[] sztypes = method.getParameterTypes();
							// Only a method named onInitFinish with a single int parameter counts
							// as the init result. Its int argument is not inspected, so any finish
							// marks the SDK as initialised.
							if (("onInitFinish").equals(methodName)
									&& 1 == sztypes.length && Integer.TYPE == sztypes[0]) {
								try {
									PaySettings.getInstance().setMmInit(true);
									return 1;
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							return -1;
						}
					});
			
			if (SMSPurchase != null) {
				InitPayService pays = new InitPayService();
				pays.setContext(activity);
				pays.initConfig();
				// The credentials come from InitPayService configured with this activity; pay
				// later overwrites the same static fields from its JSON.
				appid = pays.getAppId();
				appkey = pays.getAppKey();
				Log.e("MM-APPID", appid);

				// 获取计费实例
				Method getInstance = SMSPurchase.getMethod("getInstance");
				// 绑定应用的 appId 和 appKey
				Method setAppInfo = SMSPurchase.getMethod("setAppInfo", String.class,
						String.class);
				// getInstance is static, hence the null receiver. setAppInfo is invoked before
				// init so that the instance carries the credentials when initialisation starts.
				mInitPurchase = getInstance.invoke(null);
				setAppInfo.invoke(mInitPurchase, appid, appkey);
				Method smsInit = SMSPurchase.getMethod("init", Context.class,
						OnSMSPurchaseListener);
				// 初始化计费 SDK
				smsInit.invoke(mInitPurchase, activity, mListener);
				Log.e("MobilePayer", "calling mmInit.");
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}
	
	/**
	 * Pay.
	 *
	 * @param data the data
	 * @param activity the activity
	 * @param callback the callback
	 */
	@SuppressWarnings("rawtypes")
	public void pay(String data, final Activity activity,
			final Handler callback) {
		// If any argument is missing, the method returns without posting anything, so the Handler
		// receives no message.
		if(data == null
				|| activity == null
				|| callback == null){
			return;
		}
		
		try{
			// A missing appid, appkey or paycode key makes getString throw JSONException, reported
			// as 1014. For example, {"appid":"a","appkey":"k"} fails on paycode after appid and
			// appkey have already been overwritten.
			JSONObject appJson = new JSONObject(data);
			
			appid = appJson.getString("appid");
			appkey = appJson.getString("appkey");
			paycode = appJson.getString("paycode");
			
		}catch(JSONException e){
			RequestHelper.sendMessage(callback, 1014, Resource.getString(activity, "tw_err_pay_invalidpayinfo"));
			return;
		}
		
		try{
			// Classes and methods are looked up again on every call, and any lookup failure lands
			// in the catch blocks at the end, which report code 1033.
			final Class<?> SMSPurchase = Class.forName("mm.purchasesdk.Purchase");
			Class<?> OnSMSPurchaseListener = Class
					.forName("mm.purchasesdk.OnPurchaseListener");
			Class<?> PurchaseCode = Class.forName("mm.purchasesdk.PurchaseCode");

			Method getInstance = SMSPurchase.getMethod("getInstance");

			// 发送计费请求，参数为当前 activity、计费代码、数量、订单号和回调接口
			Method smsOrder = SMSPurchase.getMethod("order", Context.class, String.class,
					int.class, String.class, boolean.class, OnSMSPurchaseListener);

			// 绑定应用的 appId 和 appKey
			Method setAppInfo = SMSPurchase.getMethod("setAppInfo", String.class,
					String.class);

			// 初始化计费 SDK
			Method smsInit = SMSPurchase
					.getMethod("init", Context.class, OnSMSPurchaseListener);

			final Method getReason = SMSPurchase.getMethod("getReason", int.class);
			
			// Each result code starts at the -1 sentinel and is read from its static PurchaseCode
			// field only while still -1, so after the first successful pay the cached ints are
			// reused without reflection.
			if (-1 == ORDER_OK) {
				ORDER_OK = (Integer) PurchaseCode.getField("WEAK_ORDER_OK").get(null);
			}
			
			if (-1 == ORDER_OK_TIMEOUT) {
				ORDER_OK_TIMEOUT = (Integer) PurchaseCode.getField("WEAK_ORDER_OK_TIMEOUT").get(null);
			}
			
			if (-1 == BILL_CANCEL_FAIL) {
				BILL_CANCEL_FAIL = (Integer) PurchaseCode.getField("WEAK_BILL_CANCEL_FAIL").get(null);
			}

			if (-1 == BILL_NOORDER) {
				BILL_NOORDER = (Integer) PurchaseCode.getField("WEAK_BILL_NOORDER").get(null);
			}

			if (-1 == BILL_PAYCODE_ERR) {
				BILL_PAYCODE_ERR = (Integer) PurchaseCode.getField("WEAK_BILL_PAYCODE_ERR").get(null);
			}
			
			if (-1 == BILL_PAYCODE_NULL) {
				BILL_PAYCODE_NULL = (Integer) PurchaseCode.getField("WEAK_BILL_PAYCODE_NULL").get(null);
			}
			
			if (-1 == BILL_INVALID_SIGN) {
				BILL_INVALID_SIGN = (Integer) PurchaseCode.getField("WEAK_BILL_INVALID_SIGN").get(null);
			}
			
			if (-1 == BILL_SMS_ERR) {
				BILL_SMS_ERR = (Integer) PurchaseCode.getField("WEAK_BILL_SMS_ERR").get(null);
			}
			
			final Method inner_smsOrder = smsOrder;
			
			// A new proxy replaces the static mListener on each pay call, so the listener passed
			// to the SDK is bound to this call's callback Handler and activity.
			mListener = Proxy.newProxyInstance(OnSMSPurchaseListener.getClassLoader(),
					new Class<?>[] { OnSMSPurchaseListener },
					new InvocationHandler() {
						public Object invoke(Object proxy, Method method, Object[] args)
								throws Throwable {
							String methodName = method.getName();
							Class<?>[] sztypes = method.getParameterTypes();
							// The billing result is recognised as onBillingFinish with an int code
							// and a second parameter declared exactly as HashMap; other signatures
							// fall through to return -1.
							if (("onBillingFinish").equals(methodName)
									&& 2 == sztypes.length && Integer.TYPE == sztypes[0]) {
								Class<?> mapClazz = sztypes[1];
								if(HashMap.class == mapClazz){
									// 计费结果回调
									onBillingFinish(callback, getReason, (Integer) args[0],
											(HashMap) args[1]);
									return 1;
								}
							}
							// 初始化结果回调
							if(("onInitFinish").equals(methodName)
									&& 1 == sztypes.length && Integer.TYPE == sztypes[0]){
								try {
									// 初始化完成后发送计费请求
									inner_smsOrder.invoke(mPurchase, (Activity) activity, paycode, 1, "0",
											true, mListener);
									PaySettings.getInstance().setMmInit(true);
									return 1;
								} catch (Exception e) {
									e.printStackTrace();
									RequestHelper.sendMessage(callback, 1000, e.getMessage());
								}
							}
							return -1;
						}
					});
			
			mPurchase = getInstance.invoke(null);
			
			// The branch depends on the shared PaySettings flag, which either init or an earlier
			// pay sets once onInitFinish arrives. When the flag is false, ordering is deferred to
			// that callback.
			if(PaySettings.getInstance().isMmInit()){
				// 已初始化，直接发送计费请求
				smsOrder.invoke(mPurchase, activity, paycode, 1, "0",
						true, mListener);
			}else{
				try {
					// 绑定应用的 appId 和 appKey
					setAppInfo.invoke(mPurchase, appid, appkey);
					// 初始化计费 SDK，完成后在回调中发送计费请求
					smsInit.invoke(mPurchase, activity, mListener);
				} catch (Exception e) {
					e.printStackTrace();
					RequestHelper.sendMessage(callback, 1000, "初始化失败");
				}
			}
		}catch(ClassNotFoundException e){
			e.printStackTrace();
			RequestHelper.sendMessage(callback, 1033, e.getMessage());
		}catch(NoSuchMethodException e){
			e.printStackTrace();
			RequestHelper.sendMessage(callback, 1033, e.getMessage());
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
			RequestHelper.sendMessage(callback, 1033, e.getMessage());
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			RequestHelper.sendMessage(callback, 1033, e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			RequestHelper.sendMessage(callback, 1033, e.getMessage());
		}
	}
	
	/**
	 * On billing finish.
	 *
	 * @param callback the callback
	 * @param getReason the getReason method of the purchase instance
	 * @param code the code
	 * @param arg1 the arg1
	 */
	@SuppressWarnings("rawtypes")
	public void onBillingFinish(Handler callback, Method getReason,
			int code, HashMap arg1) {
		System.out.println("code      :"
				+ code);
		try{
			// Codes are compared in order, and the first match wins. ORDER_OK, ORDER_OK_TIMEOUT
			// and the literals 810 and 102 all post success code 0; for example, a code equal to
			// BILL_SMS_ERR posts 1013.
			if (ORDER_OK == code
					|| ORDER_OK_TIMEOUT == code
					|| 810 == code
					|| 102 == code) {
	
				RequestHelper.sendMessage(callback, 0, null);
	
			} else if (BILL_CANCEL_FAIL == code) {
	
				RequestHelper.sendMessage(callback, 2000, null);
	
			} else if (BILL_NOORDER == code) {
	
				// Failure codes 1009 to 1013 carry the SDK's own reason text, from getReason on
				// mPurchase, the instance set by the latest pay call.
				RequestHelper.sendMessage(callback, 1009, (String) getReason.invoke(mPurchase, code));
	
			} else if (BILL_PAYCODE_ERR == code) {
	
				RequestHelper.sendMessage(callback, 1010, (String) getReason.invoke(mPurchase, code));
	
			} else if (BILL_PAYCODE_NULL == code) {
	
				RequestHelper.sendMessage(callback, 1011, (String) getReason.invoke(mPurchase, code));
	
			} else if (BILL_INVALID_SIGN == code) {
	
				RequestHelper.sendMessage(callback, 1012, (String) getReason.invoke(mPurchase, code));
	
			} else if (BILL_SMS_ERR == code) {
	
				RequestHelper.sendMessage(callback, 1013, (String) getReason.invoke(mPurchase, code));
			
			} else {
				// Any code not listed above becomes the generic 1000, still with the SDK's reason
				// text.
				RequestHelper.sendMessage(callback, 1000, (String) getReason.invoke(mPurchase, code));
			}
		}catch(Exception e){
			// A failing getReason call is reported as 1000 with the exception message instead.
			e.printStackTrace();
			RequestHelper.sendMessage(callback, 1000, e.getMessage());
		}
	}
}
