/*
 * Detects whether the screen has a display cutout and records its size, scaled to a 960-unit-wide
 * design width, in static fields that the rest of the app reads. Init stores the activity and runs
 * HashTools.init. On Android P and later it then lets the window draw into short-edge cutouts and
 * measures the safe insets. On older versions it records no notch. getIshasNotch is the query: it
 * forces NotchHeight to 0 when the feature is disabled or no notch was found, and measures again
 * while NotchHeight still holds -100. Init must run first, since every method dereferences the
 * static activity.
 */
package org.cocos2dx.tools;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class SpecialScreenAdaptation {
	public static boolean DisableLiuHaiping;
	public static Activity activity;
	public static boolean IshasNotch;
	public static final int FLAG_NOTCH_SUPPORT = 0x00010000;
	/**
	 * -100 means the height has not been measured yet. After a measurement it holds the inset sum
	 * in design units, and getIshasNotch resets it to 0 whenever it reports no notch.
	 */
	public static   int NotchHeight=-100;
	/**
	 * Brand-specific path. For "Xiaomi" it reads the ro.miui.notch system property through
	 * reflection, and a value of 1 counts as a notch. It then returns true whether or not a notch
	 * was found, returns true for "HUAWEI", and returns false for other brands or when reflection
	 * throws.
	 */
	private boolean OIphoneBrandSetFullSceen(Window window) {
		String tBrand= Build.BRAND;
		Log.d("ddt2","OIphoneBrandSetFullSceen phone："+ tBrand);
		switch (tBrand){
		case "HUAWEI": {
			window.getAttributes();
			return true;
		}
		case "Xiaomi":{
			try {
				Class SystemProperties = Class.forName("android.os.SystemProperties");
				Method getInt = SystemProperties.getMethod("getInt", String.class, int.class);
				int notch = (Integer) getInt.invoke(SystemProperties, "ro.miui.notch", 0);
				IshasNotch= notch == 1;
				if(IshasNotch){
					// extra window flags for the notch area
					Method addExtraFlags = Window.class.getMethod("addExtraFlags",int.class);
					addExtraFlags.invoke(activity.getWindow(),0x00000700);

					// A missing notch_height resource gives id 0, so the height falls back to 0
					// instead of staying at -100.
					int resourceId =activity.getResources().getIdentifier("notch_height", "dimen", "android"); // 获取notch_height资源的ID
					if (resourceId > 0) {
						NotchHeight=activity.getResources().getDimensionPixelSize(resourceId); // 根据资源ID获取响应的尺寸值
					}else{
						NotchHeight=0;
					}

				}
				return  true;
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		}
		default:
			break;
		}
		return  false;
	}


	public static  void PIphoneBrandSetFullSceen(){
		try {
			final WindowManager.LayoutParams lp1 = activity.getWindow().getAttributes();

			// The window must be allowed into the short-edge cutout area before the insets are
			// read, or the cutout would lie outside the layout.
			lp1.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			activity.getWindow().setAttributes(lp1);
			WindowInsets lWindowInset = activity.getWindow().getDecorView().getRootWindowInsets();
			// getRootWindowInsets returns null while the decor view is not attached, so the height
			// is reset to the -100 "not measured" marker for a later retry.
			if (null == lWindowInset) {
				Log.d("ddt2", "PIphoneBrandSetFullSceen WindowInset = nil");
				NotchHeight = -100;
			} else {
				DisplayCutout displayCutout = lWindowInset.getDisplayCutout();
				if(null== displayCutout){
					Log.d("ddt2", "PIphoneBrandSetFullSceen displayCutout = nil");
				}else {
					Rect Safe2SceenPix=new Rect(displayCutout.getSafeInsetLeft(),displayCutout.getSafeInsetTop(),displayCutout.getSafeInsetRight(),displayCutout.getSafeInsetBottom());
					Log.d("ddt2","Safe2SceenPix = > "+QJson.ObjtoJson(Safe2SceenPix));
					// All four safe insets are summed, then scaled to the 960-unit design width as in
					// PIphoneBrandSetFullSceenHeight. For example, top 80 on a 320 px wide screen stores 240.
					NotchHeight=Safe2SceenPix.left+Safe2SceenPix.right+Safe2SceenPix.top+Safe2SceenPix.bottom;
					// Negates a negative sum, so the stored value is never below zero.
					NotchHeight=NotchHeight<0?0-NotchHeight:NotchHeight;
					if(NotchHeight>0){
						IshasNotch = true;
						Point outSize=new Point();
						activity.getWindowManager().getDefaultDisplay().getRealSize(outSize);
						// The int cast truncates. For example, 100 px of insets on a 1080 px wide
						// screen gives 960/1080*100 = 88.9, stored as 88.
						NotchHeight=(int)( (float) 960/outSize.x*NotchHeight);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Does the same measurement as PIphoneBrandSetFullSceen but leaves the window's cutout mode
	 * unchanged, so it only re-reads insets that are already in effect.
	 */
	public static  void PIphoneBrandSetFullSceenHeight(){
		try {
			WindowInsets lWindowInset = activity.getWindow().getDecorView().getRootWindowInsets();
			if (null == lWindowInset) {
				Log.d("ddt2", "PIphoneBrandSetFullSceen WindowInset = nil");
				NotchHeight = -100;
			} else {
				DisplayCutout displayCutout = lWindowInset.getDisplayCutout();
				if(null== displayCutout){
					Log.d("ddt2", "PIphoneBrandSetFullSceen displayCutout = nil");
				}else {
					Rect Safe2SceenPix=new Rect(displayCutout.getSafeInsetLeft(),displayCutout.getSafeInsetTop(),displayCutout.getSafeInsetRight(),displayCutout.getSafeInsetBottom());
					Log.d("ddt2","Safe2SceenPix = > "+QJson.ObjtoJson(Safe2SceenPix));
					NotchHeight=Safe2SceenPix.left+Safe2SceenPix.right+Safe2SceenPix.top+Safe2SceenPix.bottom;
					NotchHeight=NotchHeight<0?0-NotchHeight:NotchHeight;
					if(NotchHeight>0){
						IshasNotch = true;
						Point outSize=new Point();
						activity.getWindowManager().getDefaultDisplay().getRealSize(outSize);
						Log.d("ddt2","outsize = "+QJson.ObjtoJson(outSize));
						// scale to a 960-unit-wide design width
						NotchHeight=(int)( (float) 960/outSize.x*NotchHeight);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public  static  boolean getIshasNotch(){
		// The disable switch wins over any earlier detection and also zeroes the height that
		// callers read.
		if(DisableLiuHaiping) {
			NotchHeight=0;
			return  false;
		}
		if(!IshasNotch ) {
			NotchHeight=0;
			return  false;
		}
		Log.d("ddt2"," getIshasNotch 1");
		// A true flag with the -100 marker still in place means the insets were never read, so one
		// more measurement is tried here.
		if(NotchHeight==-100){
			Log.d("ddt2"," getIshasNotch 2");
			PIphoneBrandSetFullSceenHeight();
			Log.d("ddt2"," getIshasNotch 3");
			// The insets were still unavailable, so the method reports no notch with height 0
			// instead of passing the marker on.
			if(NotchHeight==-100) {
				Log.d("ddt","get Height Ok");
				NotchHeight=0;
				Log.d("ddt2"," getIshasNotch 4");
				return false;
			}
			Log.d("ddt2"," getIshasNotch 5");
		}
		Log.d("ddt2"," getIshasNotch 6");
		return IshasNotch;
	}

	public  static void Init(Activity theactivity){
		activity=theactivity;
		HashTools.init(activity);
		// When disabled, only the activity and HashTools are set up, and IshasNotch keeps its
		// previous value.
		if(DisableLiuHaiping)return;
		Log.d("ddt2","2UI ShiPei >>>>>>>>>>>>>>>>>>");
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
			Log.d("ddt2","2UI ShiPei Build.VERSION_CODES.P");
			PIphoneBrandSetFullSceen();
			Log.d("ddt2","2UI ShiPei Build.VERSION_CODES.P End");
		}else
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			Log.d("ddt2","2UI ShiPei Build.VERSION_CODES.O");
			IshasNotch = false;
			Log.d("ddt2","2UI ShiPei Build.VERSION_CODES.O");
		}else{
			Log.d("ddt2","2UI ShiPei Build.VERSION.SDK_INT == else");
			IshasNotch = false;
		}
	}

}
