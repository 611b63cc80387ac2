/*
 * Plain holder with one public, mutable code string and no accessors.
 */
package com.qualatec.social.bean;

public class InitSDKResultBean {
	
	public String code;

}
