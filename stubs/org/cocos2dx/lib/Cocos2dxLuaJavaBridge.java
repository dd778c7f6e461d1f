/*
 * Stand-in for the cocos2d-x engine's Lua bridge (no Lua VM here): each call logs, under the
 * tag "ddt2", what Lua would receive.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
	public static int callLuaFunctionWithString(int luaFunctionId, String value) {
		Log.d("ddt2", "Lua<<callLuaFunctionWithString(" + luaFunctionId + "): " + value);
		return 0;
	}

	public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
		Log.d("ddt2", "Lua<<callLuaGlobalFunctionWithString(" + luaFunctionName + "): " + value);
		return 0;
	}
}
