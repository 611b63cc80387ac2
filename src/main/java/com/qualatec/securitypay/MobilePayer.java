/*
 * Static facade that applications call to set up payment, start a payment, exit, and forward
 * lifecycle events. init stores the activity, reads the channel id from InitPayService, starts the
 * MM SDK and, depending on operator code and channel id, the CMPayer, CTPayer or BaiduPayer SDKs,
 * and then starts InitPayService. The single-argument-style pay reads the portal from the server
 * config and either opens SelectPayMethodActivity or forwards to the pay overload that takes a
 * numeric method code, which hands the order to PayHelper. Results come back through
 * onPayCallback, which relies on the callback and order number kept in static fields by the last
 * pay call. Exit, more-games and lifecycle methods branch on the stored channel id, so init must
 * run before any of them.
 */
package com.qualatec.securitypay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.chinaMobile.MobileAgent;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.qualatec.common.DeviceUtil;
import com.qualatec.common.ICCID;
import com.qualatec.common.RequestHelper;
import com.qualatec.tool.Resource;
import com.qualatec.tool.Tools;
import com.qualatec.securitypay.alipay.AliPayer;
import com.qualatec.securitypay.baidu.BaiduPayer;
import com.qualatec.securitypay.bean.Goods;
import com.qualatec.securitypay.bean.TwPayConfig;
import com.qualatec.securitypay.cmpay.CMPayer;
import com.qualatec.securitypay.ctpay.CTPayer;
import com.qualatec.securitypay.cupay.CUPayer;
import com.qualatec.securitypay.mmpay.MMPayer;
import com.qualatec.securitypay.ui.SelectPayMethodActivity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so one set of payment state is shared by the whole process.
 */
public class MobilePayer {
	private static final String TAG = "MobliePayerImpl";
	/**
	 * Selects which payment route PayHelper.pay uses; the pay overload with a method code maps its
	 * integer argument onto these values.
	 */
	public enum PayMethodType {
		ALIPAY,//支付宝
		PHONEPAY,
		CTCC,//电信
		CUCC,//联通
		CMCC,//移动
		MM,
		CMCARTOON,
		CUBROADBAND,
		MIGAME,
		CTESTORE,
		CUREADING;
		/**
		 * Only ALIPAY and PHONEPAY look up a string resource; every other constant, and either of
		 * those two if the lookup yields null, falls back to name(), so CMCC gives "CMCC".
		 */
		public String toString(Context ctx) {
			String ret = null;
			switch (this) {
			case ALIPAY:
				ret = Resource.getString(ctx, "tw_paymethodtype_alipay");
				break;
			case PHONEPAY:
				ret = Resource.getString(ctx, "tw_paymethodtype_phonepay");
				break;
			default:
				break;
			}
			if (ret == null) {
				ret = name();
			}
			return ret;
		}
	}
	
	/**
	 * Each constant carries a numeric code string that toString returns, so the code, not the
	 * constant name, is the text form.
	 */
	public enum PayMethod {
		ALIPAY("100000"),
		MMPAY("100001"),
		CMPAY("100002"),
		CUPAY("100003"),
		CTPAY("100004"),
		CMCARTOONPAY("100005"),
		CUPHONEPAY("100006"),
		MIGAME("100008"),
		CTESTORE("100009"),
		CUREADING("100010");
		
		private final String text;
		private PayMethod(String text) {
			this.text = text;
		}
		@Override
		public String toString() {
			return text;
		}
		/**
		 * Scans values() linearly and compares toString, so "100003" returns CUPAY; a null
		 * argument or a code with no match throws IllegalArgumentException instead of returning
		 * null.
		 */
		public static PayMethod getEnum(String value) {
			if (value == null) {
				throw new IllegalArgumentException();
			}
			for (PayMethod item : values()) {
				if (item.toString().equals(value)) {
					return item;
				}
			}
			throw new IllegalArgumentException();
		}
	}
	
	/**
	 * Set by the pay overloads and read by onPayCallback, so a result is always delivered to the
	 * callback of the most recent pay call that got past validation.
	 */
	private static IPayCallback callback;
	private static boolean isPaying = false;
	private static boolean isinitbaidu =false;
	/**
	 * Holds the order number of the last order that parsed; error callbacks raised before parsing
	 * report whatever this held before, which is null on the first call.
	 */
	private static String orderNumber = null;
	private static Activity activity;
	/**
	 * Assigned only in init and compared with equals in the exit, more-games and lifecycle
	 * methods, so calling those before init throws NullPointerException.
	 */
	private static String channelid; 

	
	/**
	 * 支付SDK初始化
	 * @param activity 调用Activity
	 */
	public static void init(Activity activity) {
		// The context is stored before anything else so that PaySettings has it when the services
		// started below read their settings.
		PaySettings.getInstance().setContext(activity);
		MobilePayer.activity=activity;
		// The operator code decides which operator billing SDK is initialized further down; an
		// unknown code initializes none of them.
		String code = DeviceUtil.getOperatorCode(activity);
		InitPayService ips =new InitPayService();
		ips.setContext(activity);
		// getchannelidandappid returns the channel id at index 0 and the app id at index 1, as
		// checkUpdate also uses them.
		channelid=ips.getchannelidandappid()[0];
		System.out.println("channelid   "+channelid);
		//初始化MMSDK
		if (!MMPayer.init(activity)) {
			Log.i(TAG, "initialize MM SDK failed.");
		}else{
			Log.i(TAG, "initialize MM SDK success.");
		}
		//初始化移动计费SDK
		if (ICCID.OPERATOR.CHINAMOBILE.getCode().equals(code)) {
			if (!CMPayer.init(activity)) {
				Log.i(TAG, "initialize china mobile billing SDK failed.");
			}
		} else if (ICCID.OPERATOR.CHINAUNICOM.getCode().equals(code)) {
			
		} else if (ICCID.OPERATOR.CHINATELECOM.getCode().equals(code)) {
			if (!CTPayer.init(activity)) {
				Log.i(TAG, "initialize china telecom billing SDK failed.");
			}else{
				Log.i(TAG, "initialize china telecom SDK success.");
			}
		}
		// Channel ids 25, 35 and 89 switch on BaiduPayer initialization; the flag is static, so
		// once set it stays true for later init calls.
		if (channelid.equals("25") || channelid.equals("35")||channelid.equals("89")) {
			isinitbaidu = true;
		} else if (channelid.equals("50")) {
			
		}
		if(isinitbaidu){
			BaiduPayer.init(activity);
			Log.i(TAG, "initialize baidu SDK success");
		}
		//启动初始化服务
		Intent service = new Intent(activity, InitPayService.class);
		activity.getApplicationContext().startService(service);
		
	}
	/**
	 * 进行支付  （规定了使用什么支付方式）
	 * @param order			json格式的订单
	 * @param activity		activity
	 * @param callback		同步返回的callback
	 * @param payMethodType	支付方式
	 */
	public static void pay(String order, Activity activity, IPayCallback callback, int payMethodType) {
		// 参数检查
		if (order == null || activity == null || callback == null) {
			// Returns without any callback because there is no callback to report to when it is
			// null.
			return;
		}
		// 判断是否初始化完成
		if (!PaySettings.getInstance().isEndInit()) {
			// PaySettings must have finished its initialization, which InitPayService drives,
			// before an order can be accepted.
			callback.onPayCallback(1005, 
					Resource.getString(activity, "tw_err_paysettings_notinit"),
					orderNumber);
			return;
		}
		// 检查订单异常的话，会抛出异常
		try {
			JSONObject jb = new JSONObject(order);
			// getString throws JSONException when the key is missing, so an order without
			// orderNumber is rejected the same way as malformed JSON.
			orderNumber = jb.getString("orderNumber");
		} catch (JSONException e) {
			callback.onPayCallback(1005,
					Resource.getString(activity, "tw_err_pay_invalidpayinfo"),
					orderNumber);
			System.out.println("JSONException;");
			return;
		}
		// The callback is stored only after the order is valid, so an order rejected above does
		// not replace the callback of an earlier payment.
		MobilePayer.callback = callback;
		// 重置activity
		PaySettings.getInstance().setContext(activity);
		//在这里支付请求
		PayHelper payHelper = new PayHelper(order, activity);
		// When PayHelper.init returns false, this method sends no callback of its own.
		if (payHelper.init()) {
			// Each code selects a fixed route, e.g. 3001 goes to CUCC and 5001 to CTESTORE; 2000
			// defers to the server portal and any unlisted code is reported as invalid pay info.
			switch (payMethodType) {
			case 1000:
				payHelper.pay(PayMethodType.ALIPAY);//开始支付
				break;
			case 2000:
				// Same portal names as the overload without a method code, but this branch calls
				// PayHelper directly; "NONE" here means PHONEPAY rather than opening the selection
				// screen.
				TwPayConfig config = PaySettings.getInstance().getTwPayConfig();
				String code = config.getPortal();
				if (code == null) {
					callback.onPayCallback(1005, 
							Resource.getString(activity, "tw_err_pay_invalidpayinfo"),
							orderNumber);
					break;
				}
				if (code.equals("NONE")) {
					payHelper.pay(PayMethodType.PHONEPAY);
				} else if(code.equals("MM")){
					payHelper.pay(PayMethodType.MM);
				} else if (code.equals("CMCC")) {
					payHelper.pay(PayMethodType.CMCC);
				} else if (code.equals("CUCC")) {
					payHelper.pay(PayMethodType.CUCC);
				} else if (code.equals("CTCC")) {
					payHelper.pay(PayMethodType.CTCC);
				} else if (code.equals("CTESTORE")) {
					payHelper.pay(PayMethodType.CTESTORE);
				} else if (code.equals("CMCARTOON")) {
					payHelper.pay(PayMethodType.CMCARTOON);
				} else if (code.equals("CUBROADBAND")) {
					payHelper.pay(PayMethodType.CUBROADBAND);
				} else if (code.equals("MIGAME")) {
					payHelper.pay(PayMethodType.MIGAME);
				} else if(code.equals("CUREADING")){
					payHelper.pay(PayMethodType.CUREADING);
				} else {
					callback.onPayCallback(1005, 
							Resource.getString(activity, "tw_err_pay_invalidpayinfo"),
							orderNumber);
				}
				break;
			case 5000:
				payHelper.pay(PayMethodType.CTCC);
				break;
			case 3001:
				payHelper.pay(PayMethodType.CUCC);
				break;
			case 4000:
				payHelper.pay(PayMethodType.CMCC);
				break;
			case 6000:
				payHelper.pay(PayMethodType.MM);
				break;
			case 7000:
				payHelper.pay(PayMethodType.CMCARTOON);
				break;
			case 8000:
				payHelper.pay(PayMethodType.CUBROADBAND);
				break;
			case 9000:
				payHelper.pay(PayMethodType.MIGAME);
				break;
			case 5001:
				payHelper.pay(PayMethodType.CTESTORE);
				break;
			case 10000:
				payHelper.pay(PayMethodType.CUREADING);
				break;
			default:
				callback.onPayCallback(1005, 
						Resource.getString(activity, "tw_err_pay_invalidpayinfo"),
						orderNumber);
				break;
			}
		}
	}
	

	/**
	 * 支付统一接口
	 * @param order	json格式的订单
	 * @param activity activity
	 * @param callback 同步返回结果的callback
	 */
	public static void pay(String order, Activity activity, IPayCallback callback) {
		// 参数检查
		if (order == null || activity == null || callback == null) {
			return;
		}
		// 判断是否初始化完成
		if (!PaySettings.getInstance().isEndInit()) {
			callback.onPayCallback(1005, 
					Resource.getString(activity, "tw_err_paysettings_notinit"),
					orderNumber);
			return;
		}
		// 检查订单异常的话，会抛出异常
		try {
			JSONObject jb = new JSONObject(order);
			orderNumber = jb.getString("orderNumber");
		} catch (JSONException e) {
			callback.onPayCallback(1005,
					Resource.getString(activity, "tw_err_pay_invalidpayinfo"),
					orderNumber);
			System.out.println("JSONException;");
			return;
		}
		// 重置activity
		PaySettings.getInstance().setContext(activity);
		// The server-side portal decides the payment route, so the caller does not pass a method
		// code.
		TwPayConfig config = PaySettings.getInstance().getTwPayConfig();
		String code = config.getPortal();
		if (code == null) {
			callback.onPayCallback(1005, 
					Resource.getString(activity, "tw_err_pay_invalidpayinfo"),
					orderNumber);
			return;
		}
		// With portal "NONE" the user picks a method in SelectPayMethodActivity; the callback is
		// stored first because that screen reports back later through onPayCallback.
		if (code.equals("NONE")) {
			MobilePayer.callback = callback;
			Intent intent = new Intent(activity, SelectPayMethodActivity.class);

			// Only landscape and portrait set isVertical; any other orientation value leaves the
			// extra unset.
			if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				intent.putExtra("isVertical", false);
			} else if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				intent.putExtra("isVertical", true);
			}
			intent.putExtra("order", order);
			activity.startActivity(intent);
		} else if(code.equals("MM")) {
			// Each portal name maps to a method code and re-enters the coded overload, which
			// repeats the init and order checks; e.g. "CTCC" becomes 5000 and then
			// PayMethodType.CTCC.
			isPaying = false;
			pay(order, activity, callback, 6000);
		} else if (code.equals("CMCC")) {
			isPaying = false;
			pay(order, activity, callback, 4000);
		} else if (code.equals("CUCC")) {
			isPaying = false;
			pay(order, activity, callback, 3001);
		} else if (code.equals("CTCC")) {
			isPaying = false;
			pay(order, activity, callback, 5000);
		} else if (code.equals("CTESTORE")) {
			isPaying = false;
			pay(order, activity, callback, 5001);
		} else if (code.equals("CMCARTOON")) {
			isPaying = false;
			pay(order, activity, callback, 7000);
		} else if (code.equals("CUBROADBAND")) {
			isPaying = false;
			pay(order, activity, callback, 8000);
		} else if ("MIGAME".equals(code)) {
			isPaying = false;
			pay(order, activity, callback, 9000);
		} else if("CUREADING".equals(code)){
			isPaying = false;
			pay(order, activity, callback, 10000);
		} else {
			callback.onPayCallback(1005, 
					Resource.getString(activity, "tw_err_pay_invalidpayinfo"),
					orderNumber);
		}
	}
	
	/**
	 * 由callback进行的回调
	 * @param status
	 * @param msg
	 */
	public static void onPayCallback(int status, String msg) {
		// Uses the callback and order number stored by the last pay call; if no pay call stored a
		// callback, callback is null and this call throws.
		isPaying = false;
		callback.onPayCallback(status, msg, orderNumber);
	}

	/*中国移动的计费点进行退出，带监听*/
	public static void cmccExit(Activity activity,IExitCallback callback) {
		CMPayer.cmccExit(activity,callback);
	}
	/*中国移动的计费点进行退出*/
	public static void cmccExit(Activity activity) {
		CMPayer.cmccExit(activity);
	}
	/*退出*/
	public static void twExit(Activity activity) {
		// Channels 25, 35 and 89 do nothing here, 12 exits through CMPayer and 14 or 500 through
		// CTPayer; other channels do nothing.
		if (channelid.equals("25") || channelid.equals("35")||channelid.equals("89")){
			
		}else if(channelid.equals("12")){
			CMPayer.cmccExit(activity);
		}else if(channelid.equals("14") ||channelid.equals("500")){
			CTPayer.ctccExit(activity);
		}
	}
	/*退出状态*/
	public static boolean twExitstate() {
		// True for exactly the channel ids that twExit with a callback routes to an SDK exit.
		boolean b = false;
		if (channelid.equals("25") || channelid.equals("35") || channelid.equals("89") 
				|| channelid.equals("12") || channelid.equals("14") || channelid.equals("500") ){
			b = true;
		}
		return b;
	}

	/*退出，带监听*/
	public static void twExit(Activity activity,IExitCallback callback) {
		// Unlike the overload without a callback, channels 25, 35 and 89 do call BaiduPayer here
		// so the listener is invoked.
		if (channelid.equals("25") || channelid.equals("35")||channelid.equals("89")){
			BaiduPayer.baiduExit(activity, callback);
		}else if(channelid.equals("12")){
			CMPayer.cmccExit(activity,callback);
		}else if(channelid.equals("14") ||channelid.equals("500")){
			CTPayer.ctccExit(activity,callback);
		}
	}
	/*停止浮点服务 */
	public static void stopSuspenstionService(Activity activity) {
		// Both branches make the same BaiduPayer call, so channels 25, 35 and 89 all stop the
		// service and any other channel does nothing.
		if (channelid.equals("25") ||channelid.equals("35")){
			BaiduPayer.stopSuspenstionService(activity);
		}else if(channelid.equals("89")){
			BaiduPayer.stopSuspenstionService(activity);
		}
	}



	/**
	 * 查询支付结果
	 * @param orderNumber
	 */
	public static void queryPayResult(Activity activity, String orderNumber, IPayResultCallback callback) {
		
		// Every query goes through AliPayer, whatever method the order was paid with.
		AliPayer payer = new AliPayer();
		payer.queryPayMessageRequest(activity, orderNumber, callback);
	}
	
	/**
	 * 向支付服务器查询新版本
	 * @param updateType 更新类型
	 */
	public static void checkUpdate(Context context, final IUpdateCallback callback, int updateType) {
		// The installed version code is the fallback reported for current and latest versions
		// whenever the server answer lacks them or the request fails.
		final int cur = Tools.getCurrentVersionCode(context);
		InitPayService ips = new InitPayService();
		ips.setContext(context);
		String[] ids = ips.getchannelidandappid();
		try {
			JSONObject req = new JSONObject();
			req.put("appId", ids[1]);
			req.put("channelId", ids[0]);
			req.put("versionCode", cur);
			req.put("updateType", updateType);
			// The URL is SERVER_URL plus the method text "QueryPayParamsVersion" plus ".html".
			RequestHelper.sendRequest(context, req.toString(), PayConstant.SERVER_URL
					+ PayConstant.SERVER_METHOD.QUERY_PAY_PARAMS_VERSION + PayConstant.SERVER_URL_END,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String response) {
							try {
								JSONObject jo = new JSONObject(response);
								String resultCode = jo.optString("resultCode");
								// statusCode is required, so its absence jumps to the catch and
								// reports -1; resultCode "0000" gives a null message and any other
								// value, e.g. "0102", gives "resultCode 0102".
								callback.onUpdateResult(jo.optBoolean("isForcedUpdate"), jo.getInt("statusCode"),
										jo.optInt("curVersionCode", cur), jo.optInt("latestVersionCode", cur),
										"0000".equals(resultCode) ? null : "resultCode " + resultCode);
							} catch (JSONException e) {
								callback.onUpdateResult(false, -1, cur, cur, e.toString());
							}
						}

						@Override
						public void onFailure(Throwable e, String response) {
							// String.valueOf keeps a null throwable from throwing; the message
							// becomes "null".
							callback.onUpdateResult(false, -1, cur, cur, String.valueOf(e));
						}
					});
		} catch (Exception e) {
			// Catches failures while building the request or calling sendRequest, so the callback
			// is still called once with -1.
			callback.onUpdateResult(false, -1, cur, cur, e.toString());
		}
	}
	
	/*移动是否支持移动音乐*/
	public static boolean isCmccMusicEnabled() {
		return CMPayer.isCmccMusicEnabled();
	}
	//移动更多游戏
	public static void cmccViewMoreGames(Context context) {
		CMPayer.cmccViewMoreGames(context);
	}
	//查看更多游戏，移动和电信通用
	public static void viewMoreGames(Context context) {
		// Only channels 12 and 14 or 500 open a more-games view; viewMoreGameststate reports true
		// for the same ids.
		if (channelid.equals("12")){
			CMPayer.cmccViewMoreGames(context);
		}else if(channelid.equals("14") ||channelid.equals("500")){
			CTPayer.ctccViewMoreGames(context);
		}
	}
	/*查看更多游戏，移动和电信通用的状态*/
	public static boolean viewMoreGameststate() {
		boolean b = false;
		if (channelid.equals("12")||channelid.equals("14")||channelid.equals("500")) {
			b =true;
		}
		return b;

	}
	
	//加载计费点列表
	public static String loadCatalog(){
		// Returns null before initialization or on a JSON error, and "[]" when the configured
		// goods list is empty.
		String goodsInfo = null;
		// 判断是否初始化完成
		if (!PaySettings.getInstance().isEndInit()) {
			return null;
		}
		JSONArray jAry=new JSONArray();
		List<Goods> goodsList=PaySettings.getInstance().getTwPayConfig().getGoodses();
		try {
			// Each goods entry becomes an object with goodsId, goodsName and price, in list order.
			for(int i=0;i<goodsList.size();i++){
				JSONObject jbGood=new JSONObject();
				jbGood.put("goodsId", goodsList.get(i).getGoodsId());
				jbGood.put("goodsName", goodsList.get(i).getGoodsName());
				jbGood.put("price", goodsList.get(i).getPrice());
				jAry.put(jbGood);
			}
		} catch (JSONException e) {
			System.out.println(e.toString());
			return null;
		}
		
		goodsInfo = jAry.toString();
		return goodsInfo;
	}	
	//查找指定计费点
	public static String getGoodsFromGoodsId(String goodsId){
		String goodsInfo = null;
		// 判断是否初始化完成
		if (!PaySettings.getInstance().isEndInit()) {
			return null;
		}
		// A goodsId with no match in the config gives null, the same result as calling before
		// initialization.
		Goods goods=PayHelper.getGood(goodsId);
		if(goods!=null){
			JSONObject jbGood=new JSONObject();
			try {
				jbGood.put("goodsId", PayHelper.getGood(goodsId).getGoodsId());
				jbGood.put("goodsName", PayHelper.getGood(goodsId).getGoodsName());
				jbGood.put("price", PayHelper.getGood(goodsId).getPrice());
			} catch (JSONException e) {
				return goodsInfo;
			}
			
			goodsInfo = jbGood.toString();
			return goodsInfo;	
		}else{
			return null;
		}
		
		
	}
	//获取运营商code  
	public static String getOperatorCode(Activity activity) {
		// Converts the numeric operator code into one of three fixed names; any other code,
		// including an unknown operator, returns null.
		String code = DeviceUtil.getOperatorCode(activity);
		if (ICCID.OPERATOR.CHINAMOBILE.getCode().equals(code)) {
			return "CHINAMOBILE";
		} else if (ICCID.OPERATOR.CHINAUNICOM.getCode().equals(code)) {
			return "CHINAUNICOM";
		} else if (ICCID.OPERATOR.CHINATELECOM.getCode().equals(code)) {
			return "CHINATELECOM";
		} else {
			return null;
		}
	}
	
	/** 
	 * 获取合作商渠道号
	 * @return
	 */
	public static String getChannelId() {
		// Null until init has run.
		return channelid;
	}
	

	/**
	 * Forwards the resume event to the SDK used by the channel: 11 to MobileAgent, 13 to CUPayer,
	 * 25, 35 or 89 to BaiduPayer, 14 or 500 to CTPayer; channel 50 and all others forward nothing.
	 */
	public static void onResume(Activity activity){
		if (channelid.equals("50")) {
			
		}else if (channelid.equals("11")){
			MobileAgent.onResume(activity);
		}else if (channelid.equals("13")){
			CUPayer.onResume(activity);
		}else if (channelid.equals("25") ||channelid.equals("35")||channelid.equals("89")) {
			BaiduPayer.onResume(activity);
		}else if (channelid.equals("14") || channelid.equals("500")){
			CTPayer.onResume(activity);
		}
		
	}
	

	/**
	 * Routes by the same channel ids as onResume, so the pause and resume events reach the same
	 * SDK.
	 */
	public static void onPause(Activity activity){
		if (channelid.equals("50")) {
			
		}else if (channelid.equals("11")){
			MobileAgent.onPause(activity);
		}else if (channelid.equals("13")){
			CUPayer.onPause(activity);
		}else if (channelid.equals("25") ||channelid.equals("35")||channelid.equals("89")) {
			BaiduPayer.onPause(activity);
		}else if (channelid.equals("14") || channelid.equals("500")){
			CTPayer.onPause(activity);
		}
		
	}

	/**
	 * No branch makes any call, but channelid is still read, so init must have run.
	 */
	public static void onStop(Activity activity){
		if (channelid.equals("50")) {
			
		}
		
	}

	public static void onDestroy(Activity activity){
		if (channelid.equals("50")) {
			
		}else if (channelid.equals("25") ||channelid.equals("35")||channelid.equals("89")) {
			
		}
		
	}
	public static void onRestart(Activity activity){
		if (channelid.equals("50")) {
			
		}
		
	}

	public static void onNewIntent(Intent intent){
		if (channelid.equals("50")) {
			
		}
		
	}
	
	
	
}
