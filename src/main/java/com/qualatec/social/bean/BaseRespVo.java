/*
 * Adds only the result code string to the fields inherited from CtlBaseVo; callers compare it as a
 * string.
 */
package com.qualatec.social.bean;

/**
 * 社交接口应答，resultCode "0000" 为成功
 */
public class BaseRespVo extends CtlBaseVo {

	private static final long serialVersionUID = -2215476213986473542L;

	private String resultCode;

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}
}
