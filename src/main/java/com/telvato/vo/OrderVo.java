/*
 * The order a TelvaTo pay call hands back to the game's listener.
 */
package com.telvato.vo;

public class OrderVo {
	public void setOrderId(String orderId) {
	}

	public void setOrderAmount(int orderAmount) {
	}
}
