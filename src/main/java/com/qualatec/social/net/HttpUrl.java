/*
 * Holds the server addresses HttpDataNet posts account and payment form fields to; the fields are
 * public, static and not final, so they can be reassigned at run time.
 */
package com.qualatec.social.net;

public class HttpUrl {
	public static String OneKeyRegister = "http://paygate.example/sdk-api/user/oneKeyRegister";
	public static String Register_url = "http://paygate.example/sdk-api/user/register";
	public static String Login_url = "http://paygate.example/sdk-api/user/login";
	public static String RecordTerminal_url = "http://paygate.example/sdk-api/user/recordTerminal";
	public static String VerifyCode_url = "http://paygate.example/sdk-api/user/genVerifySms";
	public static String PayType_url = "http://paygate.example/sdk-api/pay/queryPayType";
	public static String PayRequest_url = "http://paygate.example/sdk-api/pay/request";
}
