/*
 * Runs a wallet payment in server-backed steps. pay builds a create-order request from the order
 * JSON and posts it; only a "0000" resultCode moves on to startWallet, which loads the wallet SDK
 * by reflection and passes it a proxy listener. The listener maps the SDK status to 0, 2000 or
 * 1000, and reportResult posts that status to the server before sending the same code to the
 * Handler, whether or not the report succeeded. queryPayMessageRequest is a separate lookup of a
 * stored result. The activity, callback and orderNumber fields tie these steps together, so one
 * instance serves one payment.
 */
package com.qualatec.securitypay.alipay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.qualatec.common.RequestHelper;
import com.qualatec.securitypay.IPayResultCallback;
import com.qualatec.securitypay.InitPayService;
import com.qualatec.securitypay.MobilePayer;
import com.qualatec.securitypay.PayConstant;
import com.qualatec.tool.Resource;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 钱包支付：先在支付服务器创建订单，再通过反射调用钱包SDK，结果上报服务器后回调
 */
public class AliPayer {
	private static final String TAG = "AliPayer";
	private static final String WALLET_CLASS = "com.standin.wallet.WalletPay";
	private static final String WALLET_LISTENER = "com.standin.wallet.WalletListener";

	private Activity activity;
	private Handler callback;
	private String orderNumber;

	public void pay(final String order, Activity activity, Handler callback) {
		this.activity = activity;
		this.callback = callback;
		JSONObject req = new JSONObject();
		try {
			JSONObject jOrder = new JSONObject(order);
			// getString throws on any missing field, so an order without orderNumber, goodsId,
			// goodsName or price ends in 1014.
			orderNumber = jOrder.getString("orderNumber");
			req.put("orderNumber", orderNumber);
			req.put("goodsId", jOrder.getString("goodsId"));
			req.put("goodsName", jOrder.getString("goodsName"));
			req.put("price", jOrder.getString("price"));
			req.put("payMethod", MobilePayer.PayMethod.ALIPAY.toString());
			// A throwaway InitPayService given this activity only reads the app id from the loaded
			// config.
			InitPayService ips = new InitPayService();
			ips.setContext(activity);
			req.put("appId", ips.getAppId());
			req.put("channelId", MobilePayer.getChannelId());
		} catch (JSONException e) {
			RequestHelper.sendMessage(callback, 1014,
					Resource.getString(activity, "tw_err_pay_invalidpayinfo"));
			return;
		}
		send(activity, PayConstant.SERVER_METHOD.CREATE_PAY_MESSAGE_REQUEST, req,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						// resultCode is null when the response is not JSON, which fails the equals
						// check and reports 1000.
						String resultCode = resultCode(response);
						if ("0000".equals(resultCode)) {
							startWallet(order);
						} else {
							RequestHelper.sendMessage(AliPayer.this.callback, 1000,
									"CreatePayMessageRequest: " + resultCode);
						}
					}

					@Override
					public void onFailure(Throwable e, String response) {
						RequestHelper.sendMessage(AliPayer.this.callback, 1000, String.valueOf(e));
					}
				});
	}

	/**
	 * 调用钱包SDK
	 */
	private void startWallet(String order) {
		try {
			Class<?> wallet = Class.forName(WALLET_CLASS);
			Class<?> listenerClz = Class.forName(WALLET_LISTENER);
			// Status values are read from the SDK's static fields, not hard-coded, so they follow
			// whatever the SDK defines.
			final int paid = wallet.getField("STATUS_PAID").getInt(null);
			final int canceled = wallet.getField("STATUS_CANCELED").getInt(null);
			Object listener = Proxy.newProxyInstance(listenerClz.getClassLoader(),
					new Class<?>[] { listenerClz }, new InvocationHandler() {
						@Override
						public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
							// Object methods such as toString, equals and hashCode are answered by
							// the handler itself, since the proxy has no target object.
							if (method.getDeclaringClass() == Object.class) {
								return method.invoke(this, args);
							}
							// Other listener methods, and onPayResult with an unexpected argument
							// count, are ignored and return null.
							if ("onPayResult".equals(method.getName()) && args != null && args.length == 2) {
								int status = (Integer) args[0];
								// A status equal to STATUS_PAID reports 0, one equal to
								// STATUS_CANCELED reports 2000, and anything else reports 1000
								// with the SDK's message.
								reportResult(status == paid ? 0 : status == canceled ? 2000 : 1000, (String) args[1]);
							}
							return null;
						}
					});
			wallet.getMethod("pay", Activity.class, String.class, listenerClz)
					.invoke(null, activity, order, listener);
		} catch (Exception e) {
			e.printStackTrace();
			RequestHelper.sendMessage(callback, 1030, e.toString());
		}
	}

	/**
	 * 支付结果上报服务器，之后回调
	 */
	private void reportResult(final int code, String memo) {
		// Success and cancel use local strings; only failures keep the SDK's message.
		final String msg = code == 0 ? Resource.getString(activity, "tw_paying_success")
				: code == 2000 ? Resource.getString(activity, "tw_paying_cancel") : memo;
		JSONObject req = new JSONObject();
		try {
			req.put("orderNumber", orderNumber);
			req.put("status", code);
		} catch (JSONException e) {
			// A put failure is only logged, and the request still goes out with whatever was
			// added.
			Log.e(TAG, e.toString());
		}
		send(activity, PayConstant.SERVER_METHOD.PAY_RESULT_TERMINAL, req, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				Log.i(TAG, "PayResultTerminal: " + resultCode(response));
				// The payment code reaches the caller either way; the outcome of the server report
				// is only logged.
				RequestHelper.sendMessage(callback, code, msg);
			}

			@Override
			public void onFailure(Throwable e, String response) {
				Log.e(TAG, "PayResultTerminal failed: " + e);
				RequestHelper.sendMessage(callback, code, msg);
			}
		});
	}

	/**
	 * 向支付服务器查询订单的支付结果
	 */
	public void queryPayMessageRequest(final Activity activity, final String orderNumber,
			final IPayResultCallback callback) {
		JSONObject req = new JSONObject();
		try {
			req.put("orderNumber", orderNumber);
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
		}
		send(activity, PayConstant.SERVER_METHOD.QUERY_PAY_MESSAGE_REQUEST, req, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject jo = new JSONObject(response);
					String resultCode = jo.optString("resultCode");
					if ("0000".equals(resultCode)) {
						// status is the server's stored result; if it is missing, getInt throws
						// and the catch reports -1.
						callback.onPayResult(jo.getInt("status"), null, orderNumber);
					} else {
						callback.onPayResult(-1, "QueryPayMessageRequest: " + resultCode, orderNumber);
					}
				} catch (JSONException e) {
					callback.onPayResult(-1, e.getMessage(), orderNumber);
				}
			}

			@Override
			public void onFailure(Throwable e, String response) {
				callback.onPayResult(-1, String.valueOf(e), orderNumber);
			}
		});
	}

	/**
	 * Returns null for an unparsable response, which never equals "0000".
	 */
	private static String resultCode(String response) {
		try {
			return new JSONObject(response).optString("resultCode");
		} catch (Exception e) {
			return null;
		}
	}

	private static void send(Context ctx, PayConstant.SERVER_METHOD method, JSONObject req,
			AsyncHttpResponseHandler handler) {
		// The URL is the base, then the method enum's string form, then the suffix.
		String url = PayConstant.SERVER_URL + method + PayConstant.SERVER_URL_END;
		try {
			RequestHelper.sendRequest(ctx, req.toString(), url, handler);
		} catch (Exception e) {
			// A synchronous send failure takes the same onFailure path, so callers see a single
			// error route.
			handler.onFailure(e, null);
		}
	}
}
