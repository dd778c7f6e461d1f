/*
 * Static entry points for Lua. init must receive the SDK implementation before any forwarding
 * call, because login, logout, pay, submitExtraData and exit dereference s_sdk directly. Login and
 * logout answers are stored as Lua function handles in the public static fields, and other named
 * callbacks are kept in TSdkClass.LuaOtherFuns. Results go back to Lua through the engine bridge,
 * by handle.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.sdk.ThirdSDKInterface;
import org.cocos2dx.lua.utils.PayParams;
import org.cocos2dx.lua.utils.UserExtraData;

/**
 * Lua 与 SDK 之间的静态桥：Lua 调用这里的方法，结果经 Cocos2dxLuaJavaBridge 回调 Lua。
 */
public class ThirdSdk {
	public static int s_loginHandler = 0;
	public static int s_logoutHandler = 0;

	private static ThirdSDKInterface s_sdk = null;

	public static void init(ThirdSDKInterface sdk) {
		s_sdk = sdk;
	}

	// ================= Lua 调用 =================

	public static void login(String param, int handler) {
		// The handle is stored before doLogin, so an answer given during doLogin already sees the
		// new handle.
		s_loginHandler = handler;
		s_sdk.doLogin(param);
	}

	public static void setLogoutHandler(int handler) {
		s_logoutHandler = handler;
	}

	public static void logout() {
		s_sdk.doLogOut();
	}

	public static void pay(String json) {
		s_sdk.doPay(new PayParams(json));
	}

	public static void submitExtraData(String json) {
		s_sdk.doSubmitExData(new UserExtraData(json));
	}

	public static void exit() {
		s_sdk.doExit();
	}

	public static void setOtherHandle(String name, int handler) {
		TSdkClass.LuaOtherFuns.put(name, handler);
	}

	// ================= 回调 Lua =================

	public static void sendCallbackFunc(int handler, String value) {
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(handler, value);
	}

	public static void callOtherHandle(String name, String value) {
		Integer handler = TSdkClass.LuaOtherFuns.get(name);
		// Names that Lua never registered are only logged, so their events are dropped.
		if (handler == null) {
			Log.d("ddt2", "ThirdSdk no handler for " + name);
			return;
		}
		sendCallbackFunc(handler, value);
	}

	// 复制到系统剪贴板，showTip 为 true 时提示
	public static void copyToSystem(final String text, boolean showTip) {
		final Context ctx = Cocos2dxActivity.getContext();
		ClipboardManager cm = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setPrimaryClip(ClipData.newPlainText("text", text));
		// runOnUiThread lets callers on any thread show the toast, while the clipboard write
		// itself happens on the calling thread.
		if (showTip) {
			((Activity) ctx).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(ctx, "已复制到剪贴板 (Copied)", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
