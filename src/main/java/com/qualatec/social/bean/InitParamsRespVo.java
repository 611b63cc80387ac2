/*
 * Response value object that adds a topkey string and four gamekey strings to the base response.
 * All five are plain fields with matching getters and setters and no checks.
 */
package com.qualatec.social.bean;

public class InitParamsRespVo extends BaseRespVo {

	private static final long serialVersionUID = 110635855576185967L;

	String topkey;

	/**
	 * The four gamekey fields are independent of each other, and each stays null until its own
	 * setter is called.
	 */
	String gamekey1;
    String gamekey2;
    String gamekey3;
    String gamekey4;
    
	
	public String getTopkey() {
		return topkey;
	}

	public void setTopkey(String topkey) {
		this.topkey = topkey;
	}

	public String getGamekey1() {
		return gamekey1;
	}

	public void setGamekey1(String gamekey1) {
		this.gamekey1 = gamekey1;
	}

	public String getGamekey2() {
		return gamekey2;
	}

	public void setGamekey2(String gamekey2) {
		this.gamekey2 = gamekey2;
	}

	public String getGamekey3() {
		return gamekey3;
	}

	public void setGamekey3(String gamekey3) {
		this.gamekey3 = gamekey3;
	}

	public String getGamekey4() {
		return gamekey4;
	}

	public void setGamekey4(String gamekey4) {
		this.gamekey4 = gamekey4;
	}

}
