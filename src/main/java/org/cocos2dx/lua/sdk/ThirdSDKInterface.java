/*
 * ThirdSdk forwards these operations from Lua. Payment and role data arrive already parsed into
 * PayParams and UserExtraData, while doOtherAction and getDeviceInfo take the raw JSON string.
 */
package org.cocos2dx.lua.sdk;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lua.utils.PayParams;
import org.cocos2dx.lua.utils.ShareParams;
import org.cocos2dx.lua.utils.UserExtraData;

/**
 * 第三方 SDK 接口：ThirdSdk 把 Lua 的请求转给它的实现（TSdkClass）。
 */
public interface ThirdSDKInterface {
	Cocos2dxActivity getAppActivity();

	void doLogin(String oInParam);

	void doLogOut();

	void doPay(PayParams aParams);

	void doSubmitExData(UserExtraData aEx);

	void doExit();

	void onSceneChange(int iType);

	void doOtherAction(String aJson);

	void doShare(ShareParams aParams);

	void getDeviceInfo(String aJson);
}
