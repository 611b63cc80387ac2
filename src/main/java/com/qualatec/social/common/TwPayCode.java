/*
 * String result codes for SDK init, login and pay, grouped by name prefix. The same strings repeat
 * across groups ("01" means success in all three), so a code only makes sense alongside the
 * operation that produced it.
 */
package com.qualatec.social.common;

public class TwPayCode {
	public final static String InitSDKSuccess="01";
	public final static String InitSDKFail="02";
	
	public final static String LoginSDKSuccess="01";
	public final static String LoginSDKError="02";
	public final static String LoginSDKNotTimeOut="03";//登录还没超时
	public final static String LoginSDKException="04";
	
	public final static String PaySDKSuccess="01";
	public final static String PaySDKFail="02";
	public final static String PaySDKNotTimeOut="03";//支付还没超时
	public final static String PaySDKRuning="04";
	public final static String PaySDKCannel="05";
}
