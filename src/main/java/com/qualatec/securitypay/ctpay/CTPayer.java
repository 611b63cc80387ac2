/*
 * Connects the app to the EgamePay SDK by reflection, and to CheckTool for the exit dialog and the
 * more-games page. pay reads a feeCode from a JSON order and builds a dynamic proxy for
 * EgamePayListener. It then calls the static EgamePay.pay. The proxy routes the SDK's success,
 * cancel and failure calls to this instance's methods, which post result codes to the Handler
 * saved by pay. The Handler and the two key fields are instance state, so a second pay on the same
 * object redirects where the first payment's results go.
 */
package com.qualatec.securitypay.ctpay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import cn.egame.terminal.sdk.log.EgameAgent;
import cn.play.dserv.CheckTool;
import cn.play.dserv.ExitCallBack;

import com.qualatec.common.RequestHelper;
import com.qualatec.tool.Resource;
import com.qualatec.securitypay.IExitCallback;
import com.qualatec.securitypay.PaySettings;
import com.qualatec.securitypay.ui.SelectPayMethodActivity;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电信支付
 * 
 */

public class CTPayer {
	private static final String TAG = "CTPayer";

	/**
	 * Both keys are filled from EgamePay static fields during pay: the alias key sends the fee
	 * code, and the desc key reads the description from result maps.
	 */
	String PAY_PARAMS_KEY_TOOLS_ALIAS = null;
	String PAY_PARAMS_KEY_TOOLS_DESC = null;
	/**
	 * Set by pay and used by the listener methods to post results.
	 */
	private Handler callback;

	/**
	 * 电信计费初始化
	 */
	public static boolean init(Activity activity) {
		// Returns false on any failure, including the EgamePay class not being present; the
		// exception is only printed.
		boolean isSucceed = true;
		try {
			Class<?> ctccEgamePayClz = Class
					.forName("cn.egame.terminal.paysdk.EgamePay");
			if (ctccEgamePayClz != null) {
				Method initMethod = ctccEgamePayClz.getMethod("init",
						Context.class);
				// init is static, so the receiver passed to invoke is ignored.
				initMethod.invoke(ctccEgamePayClz, activity);
				android.util.Log.e("MobilePayer", "calling CT init");
			}

		} catch (Exception e) {
			e.printStackTrace();
			isSucceed = false;
		}
		return isSucceed;
	}

	/**
	 * 电信查看更多精品游戏
	 */
	public static void ctccViewMoreGames(Context context) {
		try {
			// Failures here are only printed; the caller gets no signal.
			Class<?> checkToolClz = Class.forName("cn.play.dserv.CheckTool");
			if (checkToolClz != null) {
				Method moreMethod = checkToolClz.getMethod("more",
						Context.class);
				moreMethod.invoke(checkToolClz, context);
				android.util.Log.e("MobilePayer", "calling CT more");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 电信退出计费
	 * 
	 * @param context
	 */
	public static void ctccExit(final Activity context,
			final IExitCallback callback) {
		// Maps the outcome of CheckTool's exit dialog onto the caller's confirm and cancel
		// methods.
		CheckTool.exit(context, new ExitCallBack() {
			@Override
			public void exit() {
				callback.onConfirmExit();
			}

			@Override
			public void cancel() {
				callback.onCancelExit();
			}
		});
	}

	public static void ctccExit(final Activity context) {
		// In this overload, confirming finishes the activity and cancelling does nothing.
		CheckTool.exit(context, new ExitCallBack() {
			@Override
			public void exit() {
				context.finish();
			}

			@Override
			public void cancel() {

			}
		});
	}

	/**
	 * 电信支付
	 */
	public void pay(String order, Activity activity, Handler callback) {
		// On a null argument the method returns without posting anything, so the caller never gets
		// a result.
		if (order == null || activity == null || callback == null) {
			return;
		}

		// Kept on the instance because the SDK reports the outcome later through the proxy, not
		// from this call.
		this.callback = callback;

		String feeCode;
		try {
			JSONObject jOrder = new JSONObject(order);
			// feeCode is the only field read; non-JSON input or a missing feeCode posts 1014 and
			// stops.
			feeCode = jOrder.getString("feeCode");
		} catch (JSONException e) {
			RequestHelper.sendMessage(callback,
					1014,
					Resource.getString(activity, "tw_err_pay_invalidpayinfo"));
			return;
		}

		try {
			// When called from the payment-method picker, the picker is closed; otherwise the
			// activity is registered with PaySettings.
			if (activity instanceof SelectPayMethodActivity) {
				activity.finish();
			} else {
				PaySettings.getInstance().setContext(activity);
			}

			Class<?> ctccEgamePayclz = Class
					.forName("cn.egame.terminal.paysdk.EgamePay");
			// Read before the proxy exists so that the success and cancel handlers can pull the
			// description from their maps.
			PAY_PARAMS_KEY_TOOLS_DESC = (String) ctccEgamePayclz.getField(
					"PAY_PARAMS_KEY_TOOLS_DESC").get(null);

			Class<?> EgamePayListener_Clz = Class
					.forName("cn.egame.terminal.paysdk.EgamePayListener");

			// The handler matches SDK calls by method name and parameter types rather than by a
			// compiled interface; any call it does not match returns -1.
			Object listener = Proxy.newProxyInstance(
					EgamePayListener_Clz.getClassLoader(),
					new Class[] { EgamePayListener_Clz },
					new InvocationHandler() {
						@Override
						public Object invoke(Object proxy, Method method,
								Object[] args) throws Throwable {
							String methodName = method.getName();
							Class<?>[] parameterTypes = method
									.getParameterTypes();
							if ("paySuccess".equals(methodName)
									&& 1 == parameterTypes.length) {
								Class<?> paramClz = parameterTypes[0];
								if (Map.class == paramClz) {
									CTPayer.this.paySuccess((Map) args[0]);
									return 1;
								}
							}

							if ("payCancel".equals(methodName)
									&& 1 == parameterTypes.length) {
								Class<?> paramClz = parameterTypes[0];
								if (Map.class == paramClz) {
									CTPayer.this.payCancel((Map) args[0]);
									return 1;
								}
							}

							if ("payFailed".equals(methodName)
									&& 2 == parameterTypes.length) {
								Class<?> paramClz = parameterTypes[0];
								if (Map.class == paramClz) {
									Class<?> paramClz2 = parameterTypes[1];
									// The parameter type is the primitive int, but the argument
									// arrives boxed, hence the Integer cast.
									if (int.class == paramClz2) {
										CTPayer.this.payFailed((Map) args[0],
												(Integer) args[1]);
										return 1;
									}
								}
							}

							return -1;
						}
					});

			if (ctccEgamePayclz != null) {
				PAY_PARAMS_KEY_TOOLS_ALIAS = (String) ctccEgamePayclz.getField(
						"PAY_PARAMS_KEY_TOOLS_ALIAS").get(null);

				HashMap<String, String> reqPayParam = new HashMap<String, String>();
				// The SDK expects the fee code under its own alias key, so the key is read from
				// EgamePay and not hard-coded.
				reqPayParam.put(PAY_PARAMS_KEY_TOOLS_ALIAS, feeCode);

				Method payMethod = ctccEgamePayclz.getMethod("pay",
						Context.class, Map.class, EgamePayListener_Clz);

				// The call is static and the result arrives later through the listener.
				payMethod.invoke(ctccEgamePayclz, activity, reqPayParam,
						listener);

			} else {
				throw new Exception(
						"relection failed for: cn.egame.terminal.paysdk.EgamePay");
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any reflection or SDK error ends here and posts 1029 with the exception message.
			RequestHelper.sendMessage(callback,
					1029, e.getMessage());
		}
	}

	// ////////////////////////////////////////////////////////////
	// //////////////////// 支付回调 ///////////////////////
	// ////////////////////////////////////////////////////////////

	public void paySuccess(Map<String, String> paramMap) {
		// Code 0 means success; the message is the map value under the desc key.
		RequestHelper.sendMessage(callback, 0,
				paramMap.get(PAY_PARAMS_KEY_TOOLS_DESC));
	}

	public void payFailed(Map<String, String> paramMap, int paramInt) {
		// Translates the SDK's negative codes into the app's codes. For example, -206 (calls made
		// too quickly) posts 1023. Codes -100, -104, -105 and -201 all post 1000. A code not
		// listed posts nothing.
		switch (paramInt) {
		case -100:
			Log.e("CTPayer.payFailed", "Activity对象为空");
			RequestHelper.sendMessage(callback, 1000,
					"Activity对象为空");
			break;
		case -101:
			Log.e("CTPayer.payFailed", "feeInfo.dat计费文件未找到或者数据读取异常");
			RequestHelper.sendMessage(callback,
					1015,
					"feeInfo.dat计费文件未找到或者数据读取异常");
			break;
		case -102:
			Log.e("CTPayer.payFailed", "无法读取当前应用信息");
			RequestHelper.sendMessage(callback, 1016,
					"无法读取当前应用信息");
			break;
		case -103:
			Log.e("CTPayer.payFailed", "应用校验失败，申报信息和当前产品不一致");
			RequestHelper.sendMessage(callback,
					1017,
					"应用校验失败，申报信息和当前产品不一致");
			break;
		case -104:
			Log.e("CTPayer.payFailed", "非电信用户");
			RequestHelper.sendMessage(callback, 1000,
					"非电信用户");
			break;
		case -105:
			Log.e("CTPayer.payFailed", "道具别名错误");
			RequestHelper.sendMessage(callback,
					1000, "道具别名错误");
			break;
		case -200:
			Log.e("CTPayer.payFailed", "初始化失败，无法进行计费");
			RequestHelper.sendMessage(callback,
					1020, "初始化失败，无法进行计费");
			break;
		case -201:
			Log.e("CTPayer.payFailed", "计费回调对象为空");
			RequestHelper.sendMessage(callback,
					1000, "计费回调对象为空");
			break;
		case -202:
			Log.e("CTPayer.payFailed", "计费道具别名错误");
			RequestHelper.sendMessage(callback, 1018,
					"计费道具别名错误");
			break;
		case -203:
			Log.e("CTPayer.payFailed", "渠道ID数据异常");
			RequestHelper.sendMessage(callback,
					1019, "渠道ID数据异常");
			break;
		case -204:
			Log.e("CTPayer.payFailed", "SERVICE_CODE数据异常");
			RequestHelper.sendMessage(callback,
					1021, "SERVICE_CODE数据异常");
			break;
		case -205:
			Log.e("CTPayer.payFailed", "自定义参数格式异常");
			RequestHelper.sendMessage(callback,
					1022, "自定义参数格式异常");
			break;
		case -206:
			Log.e("CTPayer.payFailed", "计费方法调用过快");
			RequestHelper.sendMessage(callback,
					1023, "计费方法调用过快");
			break;
		case -207:
			Log.e("CTPayer.payFailed", "计费短信发送失败");
			RequestHelper.sendMessage(callback,
					1024, "计费短信发送失败");
			break;
		}
	}

	public void payCancel(Map<String, String> paramMap) {
		// Code 2000 means the user cancelled.
		RequestHelper.sendMessage(callback, 2000,
				paramMap.get(PAY_PARAMS_KEY_TOOLS_DESC));
	}

	public static void onPause(Context context) {
		// Both lifecycle hooks only forward to EgameAgent's statistics.
		EgameAgent.onPause(context);
	}

	public static void onResume(Context context) {
		EgameAgent.onResume(context);
	}
}
