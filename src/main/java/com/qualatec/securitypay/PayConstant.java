/*
 * Holds the shared constants of the pay module: the server addresses, the servlet method names and
 * the operation codes. Request URLs are built as SERVER_URL plus a SERVER_METHOD text plus
 * SERVER_URL_END.
 */
package com.qualatec.securitypay;

/**
 * 
 * <p>全局变量类</p>
 * <p>所有常量定义在此</p>
 *
 */
public class PayConstant {
	public static final int getnotic_flag=1;
	public static final int useractivity_flag=2;
	/**
	 * Ends with a slash so that a SERVER_METHOD text can be appended directly.
	 */
	public static final String SERVER_URL = "http://paysvc.example/PayMobilePbs/servlet/";
	
	public static final String NOTICE_URL = "http://paysvc.example/PayMobilePbs/servlet/Activity/notice";
	
	public static final String ACTIVITY_URL = "http://paysvc-main.example/PayMobilePbs/servlet/Activity/ActivityRegistration";
	
	public static final String SERVER_URL_END = ".html";

	
	// Server methods定义服务器接口方法
	public enum SERVER_METHOD {
		
		/**
		 * toString returns the servlet name, which differs from the constant name, e.g.
		 * CHECK_PAY_SETTING_REQUEST gives "getPayParams".
		 */
		CREATE_PAY_MESSAGE_REQUEST("CreatePayMessageRequest"),
		PAY_RESULT_TERMINAL("PayResultTerminal"),
		CHECK_PAY_SETTING_REQUEST("getPayParams"),
		CHECK_PAY_PAYRECORDS_REQUEST("SyncPaymentRecord"),
		QUERY_PAY_MESSAGE_REQUEST("QueryPayMessageRequest"),
		CHECK_PAY_SETTING_REQUEST_SIGN("getPayParamsSign"),
		QUERY_PAY_PARAMS_VERSION("QueryPayParamsVersion"); //查询支付配置文件版本号
		private final String text;
		private SERVER_METHOD(String text) {
			this.text = text;
		}
		@Override
		public String toString() {
			return text;
		}
	}
	
	// operation名常量
	public static final String OP_CREATEPAYMESSAGEREQUEST = "200001";
	/**
	 * Operation codes are kept as strings, like the PayMethod codes in MobilePayer.
	 */
	public static final String OP_PAYRESULTTERMINAL = "200101";
}
