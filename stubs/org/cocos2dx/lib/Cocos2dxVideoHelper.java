/*
 * Stand-in for the cocos2d-x engine's video helper (no video player here): each call logs,
 * under the tag "ddt2", what the player would be given.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxVideoHelper {
	public static void addSkipButton(int buttonIndex, String buttonLable) {
		Log.d("ddt2", "Video<<addSkipButton(" + buttonIndex + "): " + buttonLable);
	}

	public static void setSkipBtnRect(int x, int y, int width, int height, int nScaleType) {
		Log.d("ddt2", "Video<<setSkipBtnRect(" + x + "," + y + "," + width + "," + height + "," + nScaleType + ")");
	}
}
