/*
 * Carries one purchase from the game to IPay.pay, one field per value the game sets. Nothing here
 * checks the values, so fields the game leaves unset stay null or zero.
 */
package com.u9.sdk;

public class PayParams {

	/**
	 * In the plug-in test an amount of 12.99 is sent to the channel as 1200 and comes back to the
	 * game as 402 12.99.
	 */
	private float amount;
	private String orderId;
	private String serverId;
	private String roleId;
	private String roleName;
	private String productDesc;
	/**
	 * The plug-in test expects ware id 7 to reach the channel as the product id text "7".
	 */
	private int waresid;

	public float getAmount() {
		return amount;
	}

	public void setAmount(float amount) {
		this.amount = amount;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getProductDesc() {
		return productDesc;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	public int getWaresid() {
		return waresid;
	}

	public void setWaresid(int waresid) {
		this.waresid = waresid;
	}
}
