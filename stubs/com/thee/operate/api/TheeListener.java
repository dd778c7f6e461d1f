/*
 * Stand-in for the operator's sign-in and billing SDK (com.thee.operate.api), which is not rebuilt
 * here: only the members that TSdkClass calls. See TheeOperate for what it answers.
 */
package com.thee.operate.api;

public interface TheeListener {
	void onResult(boolean success, int code, String msg);
}
