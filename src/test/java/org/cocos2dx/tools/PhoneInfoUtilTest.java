/*
 * Checks that getPhoneInfo returns JSON built from Build fields, with the model trimmed so that "
 * M1 " becomes M1. The other fields are compared as they are in Build.
 */
package org.cocos2dx.tools;

import android.os.Build;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PhoneInfoUtilTest {
	@Test
	public void phoneInfoIsTrimmedJson() throws Exception {
		// Spaces around the model test the trimming.
		ShadowBuild.setModel(" M1 ");
		JSONObject info = new JSONObject(PhoneInfoUtil.getPhoneInfo());
		assertEquals("M1", info.getString("model"));
		assertEquals(Build.BRAND, info.getString("brand"));
		assertEquals(Build.MANUFACTURER, info.getString("manufacturer"));
		assertEquals(Build.VERSION.RELEASE, info.getString("androidVersion"));
		assertEquals(Build.VERSION.SDK_INT, info.getInt("apiLevel"));
		assertEquals(Build.PRODUCT, info.getString("product"));
		assertEquals(Build.HARDWARE, info.getString("hardware"));
	}
}
