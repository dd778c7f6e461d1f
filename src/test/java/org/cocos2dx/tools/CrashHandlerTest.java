/*
 * Exercises the crash path end to end. A new CrashHandler is built by reflection and initialised
 * as at process start, then an uncaught exception is handed to it. The test expects the report
 * with the dynamic params on the clipboard, a toast, a report file in the cache and
 * System.exit(1). The next start is expected to copy the report again and delete the file.
 */
package org.cocos2dx.tools;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import java.io.File;
import java.lang.reflect.Constructor;
import java.security.Permission;

import org.cocos2dx.AppTestCase;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class CrashHandlerTest extends AppTestCase {
	/** A new process gets a new CrashHandler, and AppActivity starts it with init. */
	private CrashHandler startProcess() throws Exception {
		Constructor<CrashHandler> constructor = CrashHandler.class.getDeclaredConstructor();
		constructor.setAccessible(true);
		CrashHandler handler = constructor.newInstance();
		handler.init(activity);
		return handler;
	}

	private String clipboard() {
		ClipData clip = ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
		return clip == null ? null : clip.getItemAt(0).getText().toString();
	}

	@Test
	public void crashReportGoesToClipboardAndNextStartCopiesAndClearsIt() throws Exception {
		// Saved so that the handler installed by init can be undone, and later tests keep the
		// original.
		Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
		File report = new File(activity.getCacheDir(), "ddt2ErrorLog.txt");
		try {
			CrashHandler handler = startProcess();
			// These params are expected as the report's first line, after "Error: ".
			CrashHandler.setDyParams("uid=7");
			// the crash path ends in System.exit: refuse it so that this JVM goes on
			System.setSecurityManager(new SecurityManager() {
				// Every other permission is allowed, so only the exit is refused.
				@Override
				public void checkPermission(Permission perm) {
				}

				@Override
				public void checkExit(int status) {
					throw new SecurityException("exit " + status);
				}
			});
			try {
				handler.uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
				fail();
			} catch (SecurityException exited) {
				assertEquals("exit 1", exited.getMessage());
			} finally {
				System.setSecurityManager(null);
			}
			String copied = clipboard();
			assertTrue(copied.startsWith("Error: uid=7\njava.lang.IllegalStateException: boom\n"));
			assertTrue(ShadowToast.getTextOfLatestToast().startsWith("发现错误信息"));
			assertTrue(report.isFile());

			((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", ""));
			// The clipboard was emptied just before, so a match here proves that the new start
			// copied the report back.
			startProcess();
			assertEquals(copied, clipboard());
			assertFalse(report.exists());
		} finally {
			// The static params are reset so they do not appear in later reports.
			CrashHandler.setDyParams("");
			Thread.setDefaultUncaughtExceptionHandler(installed);
		}
	}

	@Test
	public void versionFromThePackage() {
		// Name and code come from the package info of the test app.
		assertEquals("1.0", CrashHandler.getVersionName(activity));
		assertEquals(1, CrashHandler.getVersionCode(activity));
	}
}
