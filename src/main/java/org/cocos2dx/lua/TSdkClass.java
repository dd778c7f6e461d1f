/*
 * Adapts the game's third-party SDK interface to an external operator SDK covering login, logout,
 * payment, role reporting and exit. The constructor registers the instance with ThirdSdk and as
 * the shared singleton, installs a logout listener, then starts asynchronous SDK initialisation
 * whose callback sets the initialised flag. Login and payment check that flag and run on the UI
 * thread; login results, errors and logout reach Lua as hand-built JSON strings through ThirdSdk
 * callback handlers. Exit asks the SDK to confirm, then destroys it and calls a Lua global
 * function.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.util.Log;

import com.thee.operate.api.TheeDataListener;
import com.thee.operate.api.TheeListener;
import com.thee.operate.api.TheeOperate;
import com.thee.operate.api.TheeOptions;
import com.thee.operate.api.TheeOrder;
import com.thee.operate.api.TheeRoleInfo;
import com.thee.operate.api.TheeUser;
import com.thee.operate.api.TheeUserListener;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.sdk.ThirdSDKInterface;
import org.cocos2dx.lua.utils.PayParams;
import org.cocos2dx.lua.utils.ShareParams;
import org.cocos2dx.lua.utils.UserExtraData;

public class TSdkClass implements ThirdSDKInterface {
	/**
	 * Set by casting the constructor argument, so the activity passed in must be a TSdkActivity or
	 * construction throws.
	 */
	private TSdkActivity appActivity = null;

	public static Map<String, Integer> LuaOtherFuns = new HashMap<String, Integer>();

	/**
	 * Points at the most recently constructed instance; share() returns null before any
	 * construction.
	 */
	static TSdkClass s_crazySdkUser = null;

	// 游戏 ID
	private static final String GAME_ID = "14116";
	// SDK 是否初始化成功
	private boolean mSdkInitialized = false;

	public TSdkClass(Cocos2dxActivity activity) {
		appActivity = (TSdkActivity) activity;
		s_crazySdkUser = this;
		// Registration with ThirdSdk happens before SDK init, so the callback handlers used below
		// are reachable as soon as the SDK can respond.
		ThirdSdk.init(this);
		// SDK 登出时通知 Lua 层
		TheeOperate.setUserListener(new TheeUserListener() {
			@Override
			public void onLogout() {
				// Logout sends an empty string to the Lua logout handler rather than JSON.
				ThirdSdk.sendCallbackFunc(ThirdSdk.s_logoutHandler, "");
			}
		});
		// 初始化 SDK
		initSDK();
	}

	public static TSdkClass share() {
		return s_crazySdkUser;
	}

	// ================= 初始化 =================

	private void initSDK() {
        TheeOptions options = new TheeOptions.Builder(appActivity)
                .setGameId(GAME_ID)
                .setOrientation(0)
                .compatNotch(true)
                .build();
        TheeOperate.init(appActivity, options, new TheeListener() {
            @Override
            public void onResult(boolean success, int code, String msg) {
                // A failed init leaves the flag false, so later login and pay calls keep being
                // rejected.
                mSdkInitialized = success;
                printLog("3387 SDK init result: success=" + success
                        + ", code=" + code + ", msg=" + msg);
            }
        });
	}

	@Override
	public Cocos2dxActivity getAppActivity() {
		return appActivity;
	}

	// ================= 登录 =================

	@Override
	public void doLogin(String oInParam) {
		appActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Rejected logins still answer the Lua login handler with an error JSON so the
				// caller is not left waiting; a rejected pay only logs.
				if (!mSdkInitialized) {
					printLog("3387 SDK not initialized yet, cannot login");
					ThirdSdk.sendCallbackFunc(ThirdSdk.s_loginHandler,
							"{\"error\":\"1\",\"msg\":\"SDK not initialized\"}");
					return;
				}
				// 已经登录过则直接使用当前用户信息通知 Lua
				if (TheeOperate.isLogin()) {
					notifyLoginSuccess(TheeOperate.getUser());
					return;
				}
				TheeOperate.login(appActivity, new TheeDataListener<TheeUser>() {
					@Override
					public void onResult(boolean success, int errCode, String errMsg, TheeUser user) {
						if (success) {
							notifyLoginSuccess(user);
						} else if (errCode == 1) {
							// 用户取消
							ThirdSdk.sendCallbackFunc(ThirdSdk.s_loginHandler,
									"{\"cancel\":\"1\",\"msg\":\"" + escapeJson(errMsg) + "\"}");
						} else {
							ThirdSdk.sendCallbackFunc(ThirdSdk.s_loginHandler,
									"{\"error\":\"1\",\"code\":\"" + errCode + "\",\"msg\":\"" + escapeJson(errMsg) + "\"}");
						}
					}
				});
			}
		});
	}

	/**
	 * 登录成功后将 token / userid / channel 回调给 Lua 层。
	 */
	private void notifyLoginSuccess(TheeUser user) {
		// A null user is turned into an error reply instead of building JSON from null fields.
		if (user == null) {
			ThirdSdk.sendCallbackFunc(ThirdSdk.s_loginHandler,
					"{\"error\":\"1\",\"msg\":\"login user is null\"}");
			return;
		}
		// Produces {"token":"…","userid":"…","channel":"…"} with the account used as userid and a
		// fixed channel string.
		String json = "{\"token\":\"" + escapeJson(user.getToken()) + "\"" +
				",\"userid\":\"" + escapeJson(user.getAccount()) + "\"" +
				",\"channel\":\"xiaoqifree-3387\"}";
		ThirdSdk.sendCallbackFunc(ThirdSdk.s_loginHandler, json);
	}

	// ================= 登出 =================

	@Override
	public void doLogOut() {
		appActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				TheeOperate.logout();
			}
		});
	}

	// ================= 充值 =================

	@Override
	public void doPay(PayParams aParams) {
		appActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!mSdkInitialized) {
					printLog("3387 SDK not initialized yet, cannot pay");
					return;
				}
				if (aParams == null) {
					printLog("3387 pay params is null");
					return;
				}
				// Price stays 0 if reading it throws, and the order is still submitted with that
				// value.
				double price = 0;
				try {
					price = aParams.getPrice();
				} catch (Exception e) {
					printLog("3387 pay price error: " + aParams.getPrice());
				}
				String orderID    = aParams.getOrderID();
				String productName = aParams.getProductName();

				// 角色信息为空串或 "0" 时使用 "-1"
				String serverId   = aParams.getServerId();
				String serverName = aParams.getServerName();
				String roleId     = aParams.getRoleId();
				String roleName   = aParams.getRoleName();
				String roleLevel  = String.valueOf(aParams.getRoleLevel());

				// Each empty or "0" field becomes "-1"; e.g. role level 0 becomes "0" via valueOf
				// and is then replaced by "-1".
				if (isEmpty(serverId)   || "0".equals(serverId))   serverId   = "-1";
				if (isEmpty(serverName) || "0".equals(serverName)) serverName = "-1";
				if (isEmpty(roleId)     || "0".equals(roleId))     roleId     = "-1";
				if (isEmpty(roleName)   || "0".equals(roleName))   roleName   = "-1";
				if (isEmpty(roleLevel)  || "0".equals(roleLevel))  roleLevel  = "-1";

				TheeOrder order = new TheeOrder(price, orderID, productName)
						.serverId(serverId).serverName(serverName)
						.roleId(roleId).roleName(roleName)
						.roleLevel(roleLevel);
				TheeOperate.recharge(appActivity, order, new TheeListener() {
					@Override
					public void onResult(boolean success, int code, String msg) {
						printLog("3387 recharge result: success=" + success
								+ ", code=" + code + ", msg=" + msg);
					}
				});
			}
		});
	}

	// ================= 上报角色数据 =================

	@Override
	public void doSubmitExData(UserExtraData aEx) {
		if (aEx == null) {
			return;
		}
		int dataType = aEx.getDataType();

		// 类型 1 / 3 / 2 上报角色信息
		if (dataType == 1
				|| dataType == 3
				|| dataType == 2) {
			sendRoleInfo(aEx);
		} else {
			printLog("3387 submitExData type not handled: " + dataType);
		}
	}

	private void sendRoleInfo(final UserExtraData aEx) {
		appActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				TheeRoleInfo info = new TheeRoleInfo();
				info.setServerId(String.valueOf(aEx.getServerID()));
				info.setServerName(aEx.getServerName());
				info.setRoleId(aEx.getRoleID());
				info.setRoleName(aEx.getRoleName());
				info.setRoleLevel(aEx.getRoleLevel());
				// Combat power and recharge amount come from extra keys with "-1" as the default,
				// while stage and guild are always "-1".
				info.setRoleCE(aEx.get("rolePower","-1"));
				info.setRoleStage("-1");
				info.setRoleRechargeAmount(aEx.get("roleRechargeAmount","-1"));
				info.setRoleGuild("-1");
				TheeOperate.sendRoleInfo(info, new TheeListener() {
					@Override
					public void onResult(boolean success, int code, String msg) {
						printLog("3387 sendRoleInfo result: success=" + success
								+ ", code=" + code);
					}
				});
			}
		});
	}

	// ================= 退出游戏 / 退出 App =================

	@Override
	public void doExit() {
		appActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// 用户确认退出后销毁 SDK 并通知 Lua 层
				TheeOperate.shouldQuitGame(appActivity, new TheeOperate.OnQuitGameListener() {
					@Override
					public void onQuitGame(boolean willQuitGame) {
						// The SDK is destroyed and Lua notified only when the user confirms;
						// declining leaves the game running.
						if (willQuitGame) {
							TheeOperate.destroy(appActivity);
							Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("AppEndToLua", "");
						}
					}
				});
			}
		});
	}

	// ================= 工具函数 =================

	public static void printLog(String log) {
		Log.d("ddt2", "TSdkClass>>>>>>" + log);
	}

	public static void IsUserObb() {
		// Always reports the value "False" to the Lua handler registered under this name.
		ThirdSdk.callOtherHandle("IsUserObb", "False");
	}

	/**
	 * This and the following lifecycle and interface methods have empty bodies, so those events
	 * and actions do nothing here.
	 */
	@Override
	public void onSceneChange(int iType) {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	protected void onResume() {
	}

	public void onPause() {
	}

	private boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}

	/**
	 * 简单的 JSON 字符串转义（仅处理常见特殊字符）。
	 */
	private String escapeJson(String s) {
		if (s == null) return "";
		// Backslashes are escaped first so the backslashes added for quotes and control characters
		// are not doubled; e.g. a"b becomes a\"b. Other control characters pass through unchanged.
		return s.replace("\\", "\\\\")
				.replace("\"", "\\\"")
				.replace("\n", "\\n")
				.replace("\r", "\\r")
				.replace("\t", "\\t");
	}

	@Override
	public void doOtherAction(String aJson) {
	}

	@Override
	public void doShare(ShareParams aParams) {
	}

	@Override
	public void getDeviceInfo(String aJson) {
	}
}
