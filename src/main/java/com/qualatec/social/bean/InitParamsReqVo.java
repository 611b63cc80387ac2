/*
 * Request value object that adds one version id string to the fields of the base request.
 */
package com.qualatec.social.bean;

public class InitParamsReqVo extends BaseReqVo {

	private static final long serialVersionUID = 8734596816800866082L;

	/**
	 * SDK版本
	 */
	String verId;

	public String getVerId() {
		return verId;
	}

	public void setVerId(String verId) {
		this.verId = verId;
	}

}
