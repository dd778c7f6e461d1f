/*
 * Parses a payment request once, in the constructor, into fields with getters only. Missing keys
 * become 0, 0.0 or an empty string. QJson keeps the parsed object in shared static state, so Full
 * must run right before the get calls, and a parse made elsewhere between them would change what
 * they read.
 */
package org.cocos2dx.lua.utils;

import org.cocos2dx.tools.QJson;

/**
 * 支付参数：由 Lua 传来的 JSON 构造，键名为 getter 名去掉 "get" 后首字母小写。
 */
public class PayParams {
	private double price;
	private String orderID;
	private String productName;
	private String serverId;
	private String serverName;
	private String roleId;
	private String roleName;
	private int roleLevel;

	public PayParams(String json) {
		QJson.Full(json);
		// The type of the default selects the conversion, so 0.0 reads a double here and 0 further
		// down reads an int.
		price = QJson.get("price", 0.0);
		orderID = (String) QJson.get("orderID", "");
		productName = (String) QJson.get("productName", "");
		serverId = (String) QJson.get("serverId", "");
		serverName = (String) QJson.get("serverName", "");
		roleId = (String) QJson.get("roleId", "");
		roleName = (String) QJson.get("roleName", "");
		roleLevel = QJson.get("roleLevel", 0);
	}

	public double getPrice() {
		return price;
	}

	public String getOrderID() {
		return orderID;
	}

	public String getProductName() {
		return productName;
	}

	public String getServerId() {
		return serverId;
	}

	public String getServerName() {
		return serverName;
	}

	public String getRoleId() {
		return roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public int getRoleLevel() {
		return roleLevel;
	}
}
