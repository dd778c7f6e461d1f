/*
 * init must run before EnCode. EnCode XORs data byte i with key byte i mod key length, so with a
 * 10-byte key, byte 12 uses key byte 2.
 */
package org.cocos2dx.tools;

import android.app.Activity;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * 字符串加密：UTF-8 字节与包名异或后转 Base64（NO_WRAP，可直接放进 JSON 字符串）。
 */
public class HashTools {
	private static byte[] key;

	public static void init(Activity activity) {
		key = activity.getPackageName().getBytes(StandardCharsets.UTF_8);
	}

	public static String EnCode(String text) {
		byte[] data = text.getBytes(StandardCharsets.UTF_8);
		for (int i = 0; i < data.length; i++) {
			data[i] ^= key[i % key.length];
		}
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
