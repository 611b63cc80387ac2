/*
 * Turns a JSON order into a Bundle and starts ESurfingActivity with it. The Handler reaches that
 * activity through its static callback field rather than the Intent, so the field is set before
 * startActivity. A later pay replaces the field for any earlier payment still running.
 */
package com.qualatec.securitypay.ctpay;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;

import com.qualatec.common.RequestHelper;
import com.qualatec.tool.Resource;
import com.qualatec.securitypay.ui.ESurfingActivity;

import org.json.JSONObject;

/**
 * 电信支付
 */
public class ESurfingPayer {
	// 传送支付请求参数
	public static final String APPCHARGEID = "appcode";
	public static final String CHANNELID = "channelId";
	public static final String PRICETYPE = "priceType";
	public static final String PRICE = "price";
	public static final String CHARGENAME = "chargeName";
	public static final String REQUESTID = "requestId";
	public static final String SCREENHORIZONTAL = "ScreenHorizontal";

	private static final String TAG = "ESurfingPayer";
	private Handler callback;

	/**
	 * 电信支付
	 */
	public void pay(String order, Activity activity, Handler callback) {
		// On a null argument the method returns silently and posts nothing.
		if (order == null || activity == null || callback == null) {
			return;
		}
		this.callback = callback;

		try {
			JSONObject jOrder = new JSONObject(order);
			// Each of these keys is required, including appCharageId as spelled; a missing one
			// throws JSONException and posts 1000.
			String channelId = jOrder.getString("channelId");
			String requestId = jOrder.getString("requestId");
			String appChargeId = jOrder.getString("appCharageId");
			String chargeName = jOrder.getString("chargeName");
			// The price type is always 0 and is not read from the order.
			int priceType = 0;
			String price = jOrder.getString("price");

			// 拿到传入的activity的上下文，用来获取横竖屏的值
			boolean isHorizontal = false;
			// Any orientation other than landscape, such as undefined, leaves isHorizontal false.
			if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				isHorizontal = true;
			} else if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				isHorizontal = false;
			}

			Bundle bundle = new Bundle();
			bundle.putString(ESurfingPayer.APPCHARGEID, appChargeId); // 应用编码
			bundle.putString(ESurfingPayer.CHANNELID, channelId); // 渠道ID
			bundle.putBoolean(ESurfingPayer.SCREENHORIZONTAL, isHorizontal); // 横竖屏
			bundle.putString(ESurfingPayer.CHARGENAME, chargeName); // 计费名称
			bundle.putInt(ESurfingPayer.PRICETYPE, priceType);
			bundle.putString(ESurfingPayer.PRICE, price + ""); // 扣费价格

			// The requestId read from the order is replaced by this fixed value before it goes
			// into the bundle.
			requestId = "9999999999999999";

			bundle.putString(ESurfingPayer.REQUESTID, requestId);

			// Assigned before startActivity so the activity can find the Handler when it starts.
			ESurfingActivity.callback = callback;
			Intent intent = new Intent();
			intent.setClass(activity, ESurfingActivity.class);
			intent.putExtras(bundle);
			activity.startActivity(intent);
		} catch (Exception e) {
			// Any exception, including one thrown by startActivity, posts 1000 with the
			// invalid-pay-info text.
			RequestHelper.sendMessage(callback, 1000,
					Resource.getString(activity, "tw_err_pay_invalidpayinfo"));
			return;
		}
	}

}
