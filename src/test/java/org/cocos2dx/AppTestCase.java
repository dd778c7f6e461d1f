package org.cocos2dx;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.cocos2dx.lua.AppActivity;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts AppActivity as Android does, and reads what reached Lua or the SDK from the "ddt2" log. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	protected AppActivity activity;

	@Before
	public void startApp() {
		activity = Robolectric.buildActivity(AppActivity.class).setup().get();
	}

	protected static boolean logged(String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ddt2")) {
			if (item.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}

	/** Runs main-thread posts until done holds, as background work hands its result to the main thread. */
	protected static void idleUntil(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}
}
