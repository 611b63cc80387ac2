/*
 * Turns a JSON order string into a payment through one carrier or wallet channel. init must run
 * first: it parses orderNumber and payCode and looks up the matching Goods in the config held by
 * PaySettings, reporting 1005 and returning false if none matches. pay then resolves PHONEPAY to a
 * carrier from the SIM, builds the channel's parameter JSON with buildOrder, and hands it to the
 * matching payer class. Every payer reports back through the same main-looper Handler, which
 * forwards what and obj to MobilePayer.onPayCallback.
 */
package com.qualatec.securitypay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.qualatec.common.DeviceUtil;
import com.qualatec.common.ICCID;
import com.qualatec.common.RequestHelper;
import com.qualatec.securitypay.MobilePayer.PayMethodType;
import com.qualatec.securitypay.alipay.AliPayer;
import com.qualatec.securitypay.bean.Goods;
import com.qualatec.securitypay.bean.TwPayConfig;
import com.qualatec.securitypay.cmpay.CMPayer;
import com.qualatec.securitypay.ctpay.CTPayer;
import com.qualatec.securitypay.ctpay.ESurfingPayer;
import com.qualatec.securitypay.cupay.CUPayer;
import com.qualatec.securitypay.cupay.CUReadingPayer;
import com.qualatec.securitypay.mipayer.MiPayer;
import com.qualatec.securitypay.mmpay.MMPayer;
import com.qualatec.tool.Resource;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按订单的计费点和支付方式组装各通道需要的参数并发起支付，结果交给MobilePayer.onPayCallback
 */
public class PayHelper {
	private String order;
	private Activity activity;
	private Goods goods;
	private String orderNumber;

	/**
	 * handleMessage always runs on the main thread, whatever thread the payer sent from; messages
	 * must carry a String in obj, since it is cast.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			MobilePayer.onPayCallback(msg.what, (String) msg.obj);
		}
	};

	public PayHelper(String order, Activity activity) {
		this.order = order;
		this.activity = activity;
	}

	/**
	 * 检查订单的计费点，无效时直接回调1005
	 */
	public boolean init() {
		try {
			JSONObject jb = new JSONObject(order);
			orderNumber = jb.optString("orderNumber");
			goods = getGood(jb.optString("payCode"));
		} catch (JSONException e) {
			// Malformed JSON is treated like an unknown payCode, so both paths end in the 1005
			// callback below.
			goods = null;
		}
		if (goods == null) {
			// This callback is called directly, not through the handler, so it runs on the
			// caller's thread.
			MobilePayer.onPayCallback(1005, Resource.getString(activity, "tw_err_pay_invalidgood"));
			return false;
		}
		return true;
	}

	public void pay(PayMethodType type) {
		// PHONEPAY is not a channel of its own; it is replaced by the carrier matching the SIM,
		// e.g. operator code "00" becomes CMCC.
		if (type == PayMethodType.PHONEPAY) {
			String code = DeviceUtil.getOperatorCode(activity);
			if (ICCID.OPERATOR.CHINAMOBILE.getCode().equals(code)) {
				type = PayMethodType.CMCC;
			} else if (ICCID.OPERATOR.CHINAUNICOM.getCode().equals(code)) {
				type = PayMethodType.CUCC;
			} else if (ICCID.OPERATOR.CHINATELECOM.getCode().equals(code)) {
				type = PayMethodType.CTCC;
			} else {
				// No SIM or an unrecognised operator ends the payment with 1000 before any order
				// data is built.
				RequestHelper.sendMessage(handler, 1000, Resource.getString(activity, "tw_err_simcard"));
				return;
			}
		}
		String data;
		try {
			data = buildOrder(type);
		} catch (JSONException e) {
			// A failed build ends in 1014, so the switch below only ever runs with a built order.
			RequestHelper.sendMessage(handler, 1014, Resource.getString(activity, "tw_err_pay_invalidpayinfo"));
			return;
		}
		switch (type) {
		case ALIPAY:
			new AliPayer().pay(data, activity, handler);
			break;
		case MM:
			new MMPayer().pay(data, activity, handler);
			break;
		case CMCC:
			new CMPayer().pay(data, activity, handler);
			break;
		case CUCC:
			new CUPayer().pay(data, activity, handler);
			break;
		case CTCC:
			new CTPayer().pay(data, activity, handler);
			break;
		case CTESTORE:
			new ESurfingPayer().pay(data, activity, handler);
			break;
		case CUREADING:
			new CUReadingPayer().pay(data, activity, handler);
			break;
		case MIGAME:
			new MiPayer().pay(data, activity, handler);
			break;
		// Types without a payer here fail with 1000.
		default:
			RequestHelper.sendMessage(handler, 1000, Resource.getString(activity, "tw_err_paymethod_notsupport"));
			break;
		}
	}

	/**
	 * 通道固定参数 + 订单与计费点信息 + 该通道的计费代码（各payer读取的键名）
	 */
	private String buildOrder(PayMethodType type) throws JSONException {
		// No null check is needed after a successful init, since init only returns true after
		// iterating this config's goods.
		TwPayConfig config = PaySettings.getInstance().getTwPayConfig();
		JSONObject jo = new JSONObject();
		Map<String, String> params = config.getChannelParams(type.name());
		if (params != null) {
			// Channel params go in first, so order fields put afterwards overwrite any param with
			// the same key.
			for (Map.Entry<String, String> e : params.entrySet()) {
				jo.put(e.getKey(), e.getValue());
			}
		}
		String name = goods.getGoodsName();
		String price = goods.getPrice();
		// Looked up by the enum name, e.g. CUCC reads the "CUCC" entry of the goods codes; a null
		// result makes JSONObject.put drop that channel key.
		String code = goods.getCode(type.name());
		jo.put("orderNumber", orderNumber);
		jo.put("goodsId", goods.getGoodsId());
		jo.put("goodsName", name);
		jo.put("price", price);
		// Each payer reads its own key names, so the code and order data are copied under those
		// names; ALIPAY and any other type fall to default and carry only the common fields.
		switch (type) {
		case MM:
			// MM additionally needs the app credentials from the config.
			jo.put("appid", config.getAppId());
			jo.put("appkey", config.getAppKey());
			jo.put("paycode", code);
			break;
		case CMCC:
			jo.put("cmccCode", code);
			break;
		case CTCC:
			jo.put("feeCode", code);
			break;
		case CUCC:
			jo.put("cuccCode", code);
			jo.put("buyName", name);
			jo.put("buyMoney", price);
			break;
		case CTESTORE:
			jo.put("appCharageId", code);
			jo.put("requestId", orderNumber);
			jo.put("chargeName", name);
			break;
		case CUREADING:
			jo.put("consumeCode", code);
			jo.put("cpOrderId", orderNumber);
			jo.put("subject", name);
			jo.put("consumePrice", price);
			break;
		case MIGAME:
			jo.put("productCode", code);
			break;
		default:
			break;
		}
		return jo.toString();
	}

	/**
	 * 按计费点id查找计费点
	 */
	public static Goods getGood(String goodsId) {
		// Returns the first goods whose id matches; null for a null id or no match.
		if (goodsId == null) {
			return null;
		}
		for (Goods g : PaySettings.getInstance().getTwPayConfig().getGoodses()) {
			if (goodsId.equals(g.getGoodsId())) {
				return g;
			}
		}
		return null;
	}
}
