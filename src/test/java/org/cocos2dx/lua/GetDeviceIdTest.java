/*
 * Tests where GetDeviceId finds its id. An id already in the app-files store or, with storage
 * permission, in the external store wins over ANDROID_ID. Without ANDROID_ID it falls back to the
 * IMEI when phone permission is granted, and otherwise to a random 32-hex-digit UUID. The chosen
 * id is expected in the stores afterwards, and setDeviceId and the MediaStore copy keep the first
 * id written. Each test starts with ANDROID_ID set to aid1.
 */
package org.cocos2dx.lua;

import android.Manifest;
import android.content.Context;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.cocos2dx.AppTestCase;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GetDeviceIdTest extends AppTestCase {
	/** The id is cached for the life of the process: each test starts as a new process. */
	@Before
	public void newProcess() throws Exception {
		// Reflection clears the private static cache, so each test reads the stores afresh instead
		// of getting the id left by the previous test.
		Field cached = GetDeviceId.class.getDeclaredField("deviceId");
		cached.setAccessible(true);
		cached.set(null, null);
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "aid1");
	}

	private File appFile() {
		// Both stores use the same relative path, one under app files and one under external
		// storage.
		return new File(activity.getFilesDir(), "aray/cache/devices.DEVICES");
	}

	private static File externalFile() {
		return new File(Environment.getExternalStorageDirectory(), "aray/cache/devices.DEVICES");
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	private static void write(File file, String text) throws Exception {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void androidIdIsSavedToBothStores() throws Exception {
		assertEquals("aid1", GetDeviceId.getDeviceId(activity));
		assertEquals("aid1", read(appFile()));
		// The id is written to external storage even though this test grants no storage
		// permission.
		assertEquals("aid1", read(externalFile()));
	}

	@Test
	public void appStoreIdWinsAndIsWrittenBackToExternalStore() throws Exception {
		write(appFile(), "stored");
		assertEquals("stored", GetDeviceId.getDeviceId(activity));
		// The id from the app store is copied out to the external store.
		assertEquals("stored", read(externalFile()));
	}

	@Test
	public void externalStoreIdIsReadWithStoragePermission() throws Exception {
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		write(externalFile(), "ext");
		assertEquals("ext", GetDeviceId.getDeviceId(activity));
		assertEquals("ext", read(appFile()));
	}

	@Test
	public void withoutAndroidIdImeiElseRandomUuid() throws Exception {
		// An empty ANDROID_ID counts as absent.
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "");
		String uuid = GetDeviceId.getDeviceId(activity);
		// 32 lowercase hex digits, which is a UUID with its four dashes removed.
		assertTrue(uuid.matches("[0-9a-f]{32}"));
		assertEquals(uuid, read(appFile()));

		// newProcess clears the cache mid-test. The app file must also be deleted, or the UUID
		// just saved would be returned instead of the IMEI.
		newProcess();
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "");
		appFile().delete();
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("imei1");
		assertEquals("imei1", GetDeviceId.getDeviceId(activity));
	}

	@Test
	public void setDeviceIdKeepsTheFirstId() throws Exception {
		// The second value is ignored because an id already exists.
		GetDeviceId.setDeviceId(activity, "s1");
		GetDeviceId.setDeviceId(activity, "s2");
		assertEquals("s1", read(appFile()));
		assertEquals("s1", read(externalFile()));
	}

	@Test
	public void mediaStoreKeepsTheFirstId() {
		// The MediaStore copy follows the same rule that the first write wins.
		GetDeviceId.saveDeviceIdToMediaStore("m1", activity);
		GetDeviceId.saveDeviceIdToMediaStore("m2", activity);
		assertEquals("m1", GetDeviceId.readDeviceIdFromMediaStore(activity));
	}
}
