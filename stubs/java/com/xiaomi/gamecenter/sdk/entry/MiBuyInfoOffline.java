/* Stand-in for a game-store SDK's offline purchase request. */
package com.xiaomi.gamecenter.sdk.entry;

public class MiBuyInfoOffline {
	private String cpOrderId;
	private String productCode;
	private int count;

	public void setCpOrderId(String cpOrderId) {
		this.cpOrderId = cpOrderId;
	}

	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
