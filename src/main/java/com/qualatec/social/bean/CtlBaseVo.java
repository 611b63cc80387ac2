/*
 * Serializable holder for a message string and a psign string, with plain getters and setters that
 * do no validation.
 */
package com.qualatec.social.bean;

import java.io.Serializable;

public class CtlBaseVo implements Serializable{
	private static final long serialVersionUID = 6653528705732531891L;
	
	private String message;
	
	private String psign;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getPsign() {
		return psign;
	}

	public void setPsign(String psign) {
		this.psign = psign;
	}

}
