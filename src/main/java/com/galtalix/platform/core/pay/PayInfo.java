/*
 * Describes one purchase: product and game order number are fixed at construction, while the SDK
 * order number starts as "" and may be set later.
 */
package com.galtalix.platform.core.pay;

public class PayInfo {
	private final String productId;
	private final String gameOrderNO;
	private String sdkOrderNO = "";

	public PayInfo(String productId, String gameOrderNO) {
		this.productId = productId;
		this.gameOrderNO = gameOrderNO;
	}

	public String getProductId() {
		return productId;
	}

	public String getGameOrderNO() {
		return gameOrderNO;
	}

	public String getSdkOrderNO() {
		return sdkOrderNO;
	}

	public void setSdkOrderNO(String sdkOrderNO) {
		this.sdkOrderNO = sdkOrderNO;
	}
}
