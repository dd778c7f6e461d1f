/*
 * Builds a nested tree containing a file, deletes it asynchronously, and checks that success is
 * reported on the main looper once the tree is gone.
 */
package org.cocos2dx.lua.utils;

import android.os.Looper;

import java.io.File;
import java.nio.file.Files;

import org.cocos2dx.AppTestCase;
import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

public class DirectoryDeleterTest extends AppTestCase {
	/**
	 * Looper of the thread that ran onSuccess, null until the callback runs.
	 */
	private Looper calledOn;

	@Test
	public void deletesTheTreeAndAnswersOnTheMainThread() throws Exception {
		File root = new File(activity.getCacheDir(), "tree");
		new File(root, "a/b").mkdirs();
		Files.write(new File(root, "a/b/f.txt").toPath(), new byte[] {1, 2});
		DirectoryDeleter.deleteDirectoryAsync(root.getPath(), new DirectoryDeleterInterface() {
			@Override
			public void onSuccess() {
				calledOn = Looper.myLooper();
			}

			@Override
			public void onError() {
			}
		});
		idleUntil(() -> calledOn != null);
		assertSame(Looper.getMainLooper(), calledOn);
		assertFalse(root.exists());
	}
}
