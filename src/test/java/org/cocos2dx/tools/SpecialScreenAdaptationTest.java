package org.cocos2dx.tools;

import android.graphics.Insets;
import android.graphics.Rect;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewRootImpl;

import org.cocos2dx.AppTestCase;
import org.cocos2dx.lua.TLuaJavaBridge;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SpecialScreenAdaptationTest extends AppTestCase {
	/** The notch state lives as long as the process; the next test is a new one. */
	@After
	public void newProcess() {
		SpecialScreenAdaptation.IshasNotch = false;
		SpecialScreenAdaptation.NotchHeight = -100;
	}

	@Test
	public void notchSeenWhenTheWindowHasACutout() throws Exception {
		View decor = activity.getWindow().getDecorView();
		ViewRootImpl root = decor.getViewRootImpl();
		root.getInsetsController().getState().setDisplayCutout(
				new DisplayCutout(Insets.of(0, 80, 0, 0), null, new Rect(100, 0, 220, 80), null, null));
		root.dispatchApplyInsets(decor);
		activity.onAttachedToWindow();
		assertTrue(SpecialScreenAdaptation.getIshasNotch());
		// 80 px on the 320 px wide default screen, in units of the 960-wide design
		assertEquals(240, SpecialScreenAdaptation.NotchHeight);
		JSONObject screen = new JSONObject(TLuaJavaBridge.getScreenInfo());
		assertTrue(screen.getBoolean("haveNotch"));
		assertEquals(240, screen.getDouble("height"), 0);
	}
}
