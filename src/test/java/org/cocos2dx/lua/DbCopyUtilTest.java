/*
 * Drives DbCopyUtil.copyDbFromAssets through a recording callback and steps the main looper until
 * a success or a failure lands in result.
 */
package org.cocos2dx.lua;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.AppTestCase;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DbCopyUtilTest extends AppTestCase {
	/**
	 * Percent values in the order onProgress reported them, cleared before each copy.
	 */
	private final List<Integer> progress = new ArrayList<Integer>();
	/**
	 * The destination path on success or the exception on failure. Null means the copy is still
	 * running.
	 */
	private Object result;

	private final DbCopyCallback callback = new DbCopyCallback() {
		@Override
		public void onProgress(int percent, long copied, long totalSize) {
			progress.add(percent);
		}

		@Override
		public void onSuccess(String destPath) {
			result = destPath;
		}

		@Override
		public void onFailure(Exception e) {
			result = e;
		}
	};

	private void copy(String asset, String target) throws InterruptedException {
		progress.clear();
		result = null;
		DbCopyUtil.copyDbFromAssets(activity, asset, target, callback);
		// idleUntil fails the test if no callback arrives within 500 rounds of 10 ms, about five
		// seconds.
		idleUntil(() -> result != null);
	}

	@Test
	public void copiesWithProgressThenAcceptsTheValidCopy() throws Exception {
		String target = new File(activity.getFilesDir(), "db/app.db").getPath();
		copy("db/app.db", target);
		assertEquals(target, result);
		assertTrue(progress.size() > 1);
		assertEquals(100, (int) progress.get(progress.size() - 1));
		assertEquals(12016, new File(target).length());
		assertFalse(new File(target + ".tmp").exists());

		// A second copy onto the existing valid file is expected to succeed with no progress
		// calls, so nothing is copied again.
		copy("db/app.db", target);
		assertEquals(target, result);
		assertTrue(progress.isEmpty());
	}

	@Test
	public void missingAssetFails() throws Exception {
		String target = new File(activity.getFilesDir(), "db/none.db").getPath();
		copy("db/none.db", target);
		assertTrue(((Exception) result).getMessage().contains("db/none.db"));
		// A failed copy must leave no target file behind.
		assertFalse(new File(target).exists());
	}
}
