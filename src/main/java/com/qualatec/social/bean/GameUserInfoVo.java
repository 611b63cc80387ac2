/*
 * Value object for one game user: ids, a display name, an image URL, a level, a ranking value,
 * four per-game key strings and an int state. It extends the base request type and overrides the
 * uId accessors to read and write the inherited uId field directly. BaseGameUserListRespVo holds
 * lists of these objects.
 */
package com.qualatec.social.bean;

public class GameUserInfoVo extends BaseReqVo{

	private static final long serialVersionUID = -2079633667490330663L;
    String guid;
    String guname;
    String gimgurl;
    String levelNO;
    /**
     * Defaults to "0", so a user whose ranking value was never set reads as "0" rather than null.
     */
    String topKeyValue = "0";
    
//    游戏自有属性keyid
    String vGameKey1;
    /**
     * Each of the four key strings stays null until its setter runs.
     */
    String vGameKey2;
    String vGameKey3;
    String vGameKey4;
    
    
  //游戏状态
    int state;
    
    
	/**
	 * Reads the uId field inherited from BaseReqVo, so this object and its base type share one
	 * stored value.
	 */
	@Override
	public String getuId() {
			return uId;
	}
		@Override
		public void setuId(String uId) {
			this.uId = uId;
	}
	public String getGuid() {
		return guid;
	}
	public void setGuid(String guid) {
		this.guid = guid;
	}
	public String getGuname() {
		return guname;
	}
	public void setGuname(String guname) {
		this.guname = guname;
	}
	public String getGimgurl() {
		return gimgurl;
	}
	public void setGimgurl(String gimgurl) {
		this.gimgurl = gimgurl;
	}
	public String getLevelNO() {
		return levelNO;
	}
	public void setLevelNO(String levelNO) {
		this.levelNO = levelNO;
	}
	public String getTopKeyValue() {
		return topKeyValue;
	}
	public void setTopKeyValue(String topKeyValue) {
		this.topKeyValue = topKeyValue;
	}
	
	public String getvGameKey1() {
		return vGameKey1;
	}
	public void setvGameKey1(String vGameKey1) {
		this.vGameKey1 = vGameKey1;
	}
	public String getvGameKey2() {
		return vGameKey2;
	}
	public void setvGameKey2(String vGameKey2) {
		this.vGameKey2 = vGameKey2;
	}
	public String getvGameKey3() {
		return vGameKey3;
	}
	public void setvGameKey3(String vGameKey3) {
		this.vGameKey3 = vGameKey3;
	}
	public String getvGameKey4() {
		return vGameKey4;
	}
	public void setvGameKey4(String vGameKey4) {
		this.vGameKey4 = vGameKey4;
	}
	/**
	 * @return the serialversionuid
	 */
	public static long getSerialversionuid() {
		// Static accessor that returns the class's serialVersionUID constant.
		return serialVersionUID;
	}
	/**
	 * An int field, so an unset state reads as 0.
	 */
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	
}
