/*
 * Wraps the OPERATOR enum, which tags each of three carriers with a fixed two-character code
 * string used in comparisons.
 */
package com.qualatec.common;

/**
 * 运营商识别码
 */
public class ICCID {
	public enum OPERATOR {
		CHINAMOBILE("00"),//移动
		CHINAUNICOM("01"),//联通
		CHINATELECOM("03");//电信

		private final String code;
		private OPERATOR(String code) {
			this.code = code;
		}
		public String getCode() {
			return code;
		}
	}
}
