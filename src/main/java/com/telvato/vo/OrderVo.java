/*
 * The order a TelvaTo pay call reports back to the game: its CP order id and amount.
 */
package com.telvato.vo;

public class OrderVo {
	private String orderId;
	private int orderAmount;

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setOrderAmount(int orderAmount) {
		this.orderAmount = orderAmount;
	}
}
