/*
 * Stand-in for the operator's sign-in and billing SDK (com.thee.operate.api), which is not rebuilt
 * here: only the members that TSdkClass calls. See TheeOperate for what it answers.
 */
package com.thee.operate.api;

import java.util.LinkedHashMap;
import java.util.Map;

public class TheeOrder {
	private final Map<String, Object> fields = new LinkedHashMap<String, Object>();

	public TheeOrder(double price, String orderId, String productName) {
		fields.put("price", price);
		fields.put("orderId", orderId);
		fields.put("productName", productName);
	}

	public TheeOrder serverId(String serverId) {
		fields.put("serverId", serverId);
		return this;
	}

	public TheeOrder serverName(String serverName) {
		fields.put("serverName", serverName);
		return this;
	}

	public TheeOrder roleId(String roleId) {
		fields.put("roleId", roleId);
		return this;
	}

	public TheeOrder roleName(String roleName) {
		fields.put("roleName", roleName);
		return this;
	}

	public TheeOrder roleLevel(String roleLevel) {
		fields.put("roleLevel", roleLevel);
		return this;
	}

	@Override
	public String toString() {
		return fields.toString();
	}
}
