/*
 * Holds static app settings and lazily builds one shared Head from appId, channelId and
 * sdkVersion.
 */
package com.qualatec.social.common;

import com.qualatec.sdk.vo.Head;

public class TwPaySetting {

	//-----------------mark key----------
	public static  String appKey = null;
	public static String sdkVersion = "1.0.0";
	public static boolean isLandScape;
	
	//-----------through AppId and ChannelId------
	private static Head head;
	
	public static long appId;
	public static long channelId;
	
	/**
	 * Replaces the cached Head with a new one built from the current static values, and prints
	 * those values to standard output.
	 */
	public static void setHead(){
		head = new Head();
		head.setAppId(appId);
		head.setChannelId(channelId);
		head.setSdkVersion(sdkVersion);	
		System.out.println(head.getAppId());
		System.out.println(head.getChannelId());
		System.out.println(head.getSdkVersion());
	}
	
	/**
	 * Builds the Head only on first use. Later changes to appId or channelId are not picked up
	 * until setHead is called again.
	 */
	public static Head getHead(){
		if(head == null){
			setHead();
		}
		return head;
	}	
	
}
