/*
 * Checks that launching AppActivity sets the engine context, installs the crash handler,
 * initialises the SDK so that login reaches it, and runs the notch check while insets exist.
 */
package org.cocos2dx.lua;

import org.cocos2dx.AppTestCase;
import org.cocos2dx.tools.CrashHandler;
import org.cocos2dx.tools.SpecialScreenAdaptation;
import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class AppActivityTest extends AppTestCase {
	@Test
	public void startInitialisesSdkCrashHandlerAndNotchCheck() {
		assertSame(activity, AppActivity.getContext());
		assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
		// Handle 1 is arbitrary, since only the SDK-side log line is checked.
		ThirdSdk.login("", 1);
		assertTrue(logged("Thee<<login"));
		assertFalse(logged("SDK not initialized"));
		// the notch check ran with the window attached, when root insets exist
		assertSame(activity, SpecialScreenAdaptation.activity);
		assertTrue(logged("displayCutout = nil"));
		assertFalse(logged("WindowInset = nil"));
	}
}
