/*
 * Stand-in for the operator's sign-in and billing SDK (com.thee.operate.api), which is not rebuilt
 * here: only the members that TSdkClass calls. Each call logs what it is handed under the tag
 * "ddt2". init answers success on the main thread; login answers "cancelled" (code 1) unless a
 * test's own call has set signInAs; recharge always answers unpaid; shouldQuitGame answers "quit".
 */
package com.thee.operate.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class TheeOperate {
	public interface OnQuitGameListener {
		void onQuitGame(boolean willQuitGame);
	}

	/** Set only by a test's own call: the user that login signs in as. */
	public static TheeUser signInAs = null;
	/** Set only by a test's own call: the code a login fails with while signInAs is null (1 = cancelled). */
	public static int loginErrorCode = 1;

	private static TheeUser sUser = null;
	private static TheeUserListener sUserListener = null;

	public static void setUserListener(TheeUserListener listener) {
		sUserListener = listener;
	}

	public static void init(Activity activity, TheeOptions options, final TheeListener listener) {
		log("init " + options);
		new Handler(Looper.getMainLooper()).post(() -> listener.onResult(true, 0, "init success"));
	}

	public static boolean isLogin() {
		return sUser != null;
	}

	public static TheeUser getUser() {
		return sUser;
	}

	public static void login(Activity activity, TheeDataListener<TheeUser> listener) {
		log("login");
		if (signInAs == null) {
			listener.onResult(false, loginErrorCode, loginErrorCode == 1 ? "cancelled" : "login failed", null);
			return;
		}
		sUser = signInAs;
		listener.onResult(true, 0, "success", sUser);
	}

	public static void logout() {
		log("logout");
		sUser = null;
		if (sUserListener != null) {
			sUserListener.onLogout();
		}
	}

	public static void recharge(Activity activity, TheeOrder order, TheeListener listener) {
		log("recharge " + order);
		listener.onResult(false, 2, "unpaid");
	}

	public static void sendRoleInfo(TheeRoleInfo info, TheeListener listener) {
		log("sendRoleInfo " + info);
		listener.onResult(true, 0, "ok");
	}

	public static void shouldQuitGame(Activity activity, OnQuitGameListener listener) {
		log("shouldQuitGame");
		listener.onQuitGame(true);
	}

	public static void destroy(Activity activity) {
		log("destroy");
	}

	private static void log(String msg) {
		Log.d("ddt2", "Thee<<" + msg);
	}
}
