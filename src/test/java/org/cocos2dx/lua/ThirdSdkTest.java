/*
 * The SDK class TheeOperate exposes static switches: signInAs picks the user a login returns, and
 * loginErrorCode picks how a login fails. Each SDK call and each Lua callback is logged under
 * ddt2, and the tests match those lines. signOut resets both switches and logs out after every
 * test, so a signed-in user does not carry into the next test.
 */
package org.cocos2dx.lua;

import com.thee.operate.api.TheeOperate;
import com.thee.operate.api.TheeUser;

import org.cocos2dx.AppTestCase;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Lua -> ThirdSdk -> TSdkClass -> SDK -> the Lua handler. */
public class ThirdSdkTest extends AppTestCase {
	@After
	public void signOut() {
		TheeOperate.signInAs = null;
		TheeOperate.loginErrorCode = 1;
		TheeOperate.logout();
	}

	@Test
	public void loginAnswersTokenUseridChannelThenReusesTheSignedInUser() {
		// The user id contains a quote to check that it is escaped in the JSON sent to Lua.
		TheeOperate.signInAs = new TheeUser("u\"1", "tok");
		ThirdSdk.login("", 5);
		assertTrue(logged("(5): {\"token\":\"tok\",\"userid\":\"u\\\"1\",\"channel\":\"xiaoqifree-3387\"}"));
		ShadowLog.clear();
		TheeOperate.signInAs = null;
		// With a user already signed in, the second login is answered from that user without
		// calling the SDK's login.
		ThirdSdk.login("", 6);
		assertFalse(logged("Thee<<login"));
		assertTrue(logged("(6): {\"token\":\"tok\""));
	}

	@Test
	public void loginCancelledOrFailed() {
		// With signInAs null and loginErrorCode at 1, the login is reported as cancelled. Code 3
		// is reported as a failure that carries the code.
		ThirdSdk.login("", 5);
		assertTrue(logged("(5): {\"cancel\":\"1\",\"msg\":\"cancelled\"}"));
		TheeOperate.loginErrorCode = 3;
		ThirdSdk.login("", 6);
		assertTrue(logged("(6): {\"error\":\"1\",\"code\":\"3\",\"msg\":\"login failed\"}"));
	}

	@Test
	public void loginAndPayWaitForSdkInit() {
		// A new activity that is only created, without the later lifecycle steps, leaves the SDK
		// reported as not initialised for both login and pay.
		Robolectric.buildActivity(AppActivity.class).create();
		ThirdSdk.login("", 7);
		ThirdSdk.pay("{\"price\":1}");
		assertTrue(logged("(7): {\"error\":\"1\",\"msg\":\"SDK not initialized\"}"));
		assertTrue(logged("cannot pay"));
		assertFalse(logged("Thee<<login"));
		assertFalse(logged("Thee<<recharge"));
	}

	@Test
	public void sdkLogoutReachesLogoutHandler() {
		ThirdSdk.setLogoutHandler(8);
		ThirdSdk.logout();
		assertTrue(logged("Thee<<logout"));
		assertTrue(logged("callLuaFunctionWithString(8): "));
	}

	@Test
	public void payHandsTheOrderWithMinusOneForMissingRoleFields() {
		// The "0" server id, the empty server name and role level 0 each become -1, yet roleId
		// "00" is kept as given.
		ThirdSdk.pay("{\"price\":6,\"orderID\":\"o1\",\"productName\":\"gem\",\"serverId\":\"0\",\"serverName\":\"\","
				+ "\"roleId\":\"00\",\"roleName\":\"r\",\"roleLevel\":0}");
		assertTrue(logged("Thee<<recharge {price=6.0, orderId=o1, productName=gem, serverId=-1, serverName=-1, "
				+ "roleId=00, roleName=r, roleLevel=-1}"));
		// The recharge result is logged as unsuccessful here.
		assertTrue(logged("recharge result: success=false"));
	}

	@Test
	public void roleDataOfTypesOneToThreeReachesTheSdk() {
		// Types 1 to 3 send role info, while type 4 is only logged as not handled.
		for (int type = 1; type <= 4; type++) {
			ShadowLog.clear();
			// rolePower 1500 comes out as roleCE, and stats that are absent come out as -1.
			ThirdSdk.submitExtraData("{\"dataType\":" + type + ",\"serverID\":12,\"serverName\":\"s\",\"roleID\":\"r1\","
					+ "\"roleName\":\"n\",\"roleLevel\":\"9\",\"rolePower\":1500}");
			assertTrue(type < 4 == logged("Thee<<sendRoleInfo {serverId=12, serverName=s, roleId=r1, roleName=n, "
					+ "roleLevel=9, roleCE=1500, roleStage=-1, roleRechargeAmount=-1, roleGuild=-1}"));
		}
		assertTrue(logged("submitExData type not handled: 4"));
	}

	@Test
	public void confirmedExitDestroysSdkAndCallsAppEndToLua() {
		// The exit is expected to go ahead without user input, destroy the SDK and call the Lua
		// global AppEndToLua.
		ThirdSdk.exit();
		assertTrue(logged("Thee<<destroy"));
		assertTrue(logged("callLuaGlobalFunctionWithString(AppEndToLua): "));
	}

	@Test
	public void isUserObbReachesItsHandler() {
		ThirdSdk.setOtherHandle("IsUserObb", 9);
		// The answer goes to the handler registered under the same name, as the string False.
		TSdkClass.IsUserObb();
		assertTrue(logged("callLuaFunctionWithString(9): False"));
	}
}
