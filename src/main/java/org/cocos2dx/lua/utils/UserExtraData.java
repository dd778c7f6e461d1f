/*
 * Keeps the raw JSON next to the parsed fields so that get can read keys that have no field.
 * dataType and serverID are ints, and roleLevel is a string.
 */
package org.cocos2dx.lua.utils;

import org.cocos2dx.tools.QJson;

/**
 * 上报的角色数据：由 Lua 传来的 JSON 构造，键名为 getter 名去掉 "get" 后首字母小写；
 * 其余键用 get(key, 默认值) 读取。
 */
public class UserExtraData {
	private final String json;
	private int dataType;
	private int serverID;
	private String serverName;
	private String roleID;
	private String roleName;
	private String roleLevel;

	public UserExtraData(String json) {
		this.json = json;
		QJson.Full(json);
		dataType = QJson.get("dataType", 0);
		serverID = QJson.get("serverID", 0);
		serverName = (String) QJson.get("serverName", "");
		roleID = (String) QJson.get("roleID", "");
		roleName = (String) QJson.get("roleName", "");
		roleLevel = (String) QJson.get("roleLevel", "");
	}

	public String get(String key, String defaultValue) {
		// Reparses the stored JSON on every call, because QJson's shared state may have been
		// replaced since construction. With a String default, a number comes back as text, so
		// rolePower 1500 gives "1500".
		QJson.Full(json);
		return (String) QJson.get(key, defaultValue);
	}

	public int getDataType() {
		return dataType;
	}

	public int getServerID() {
		return serverID;
	}

	public String getServerName() {
		return serverName;
	}

	public String getRoleID() {
		return roleID;
	}

	public String getRoleName() {
		return roleName;
	}

	public String getRoleLevel() {
		return roleLevel;
	}
}
