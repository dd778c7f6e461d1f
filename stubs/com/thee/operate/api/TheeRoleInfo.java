/*
 * Stand-in for the operator's sign-in and billing SDK (com.thee.operate.api), which is not rebuilt
 * here: only the members that TSdkClass calls. See TheeOperate for what it answers.
 */
package com.thee.operate.api;

import java.util.LinkedHashMap;
import java.util.Map;

public class TheeRoleInfo {
	private final Map<String, String> fields = new LinkedHashMap<String, String>();

	public void setServerId(String serverId) {
		fields.put("serverId", serverId);
	}

	public void setServerName(String serverName) {
		fields.put("serverName", serverName);
	}

	public void setRoleId(String roleId) {
		fields.put("roleId", roleId);
	}

	public void setRoleName(String roleName) {
		fields.put("roleName", roleName);
	}

	public void setRoleLevel(String roleLevel) {
		fields.put("roleLevel", roleLevel);
	}

	public void setRoleCE(String roleCE) {
		fields.put("roleCE", roleCE);
	}

	public void setRoleStage(String roleStage) {
		fields.put("roleStage", roleStage);
	}

	public void setRoleRechargeAmount(String roleRechargeAmount) {
		fields.put("roleRechargeAmount", roleRechargeAmount);
	}

	public void setRoleGuild(String roleGuild) {
		fields.put("roleGuild", roleGuild);
	}

	@Override
	public String toString() {
		return fields.toString();
	}
}
