/*
 * Carries the common request fields. Because they are protected, subclasses read them directly,
 * while outside code can only set them, apart from uId and uName, which also have getters. The
 * fixed serialVersionUID keeps serialized copies readable for as long as it stays unchanged.
 */
package com.qualatec.social.bean;

import java.io.Serializable;

/**
 * 社交接口请求的公共字段
 */
public class BaseReqVo implements Serializable {

	private static final long serialVersionUID = 3184628812460327412L;

	protected String appId;
	protected String channelId;
	protected String uId;
	protected String uName;
	protected String aId;
	protected String jobId;
	protected String cuid;
	protected String cuname;

	public void setAppId(String appId) {
		this.appId = appId;
	}
	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}
	public String getuId() {
		return uId;
	}
	public void setuId(String uId) {
		this.uId = uId;
	}
	public String getuName() {
		return uName;
	}
	public void setuName(String uName) {
		this.uName = uName;
	}
	public void setaId(String aId) {
		this.aId = aId;
	}
	public void setJobId(String jobId) {
		this.jobId = jobId;
	}
	public void setCuid(String cuid) {
		this.cuid = cuid;
	}
	public void setCuname(String cuname) {
		this.cuname = cuname;
	}
}
