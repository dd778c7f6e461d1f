/*
 * Exposes static helpers that the Lua layer calls for device and network facts, store or browser
 * launching, notch-screen data and video skip-button settings. Each helper reads platform services
 * through the shared AppActivity context, so that context must exist before any of them is called.
 * Results go back as primitives or strings; screen info is a small JSON object built from a map.
 */
package org.cocos2dx.lua;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxVideoHelper;
import org.cocos2dx.tools.QJson;
import org.cocos2dx.tools.SpecialScreenAdaptation;

public class TLuaJavaBridge {
    /**
     * Holds the last address computed by getLocalIpAddress; it keeps its initial value until that
     * method runs.
     */
    static String hostIPAdress = "0.0.0.0";
	
	public static void setNative2LuaEventHandles(){
	
	}
	
	/**
	 * Returns 0 when there is no usable active network, 1 when the Wi-Fi network is connected or
	 * connecting, and 2 when some other network is active, e.g. mobile data with Wi-Fi off gives
	 * 2.
	 */
	public static int isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) AppActivity.getContext().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        int result = 0;
        NetworkInfo info;
        if (null != connectivityManager) {
            info = connectivityManager.getActiveNetworkInfo();
            if (info != null && info.isAvailable()) {
                info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo.State state = info.getState();
                if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
                    result = 1;
                } else {
                    result = 2;
                }
            }
        }
        return result;
    }
	
	/**
     * 应用市场评论
     * @param packageName : 要跳转的商店包名,
     * @param url : 要跳转的地址,
     */
    public static void launchStore(String packageName, String url){
		try {
			String packageStr = AppActivity.getContext().getPackageName();
			Intent intent = new Intent(Intent.ACTION_VIEW);

			if(!TextUtils.isEmpty(packageName)){
				// The market URI always names this app's own package, and setPackage limits
				// resolution to the store app given by packageName.
				intent.setData(Uri.parse("market://details?id="+packageStr));
				intent.setPackage(packageName);
				
				// Resolving first avoids an ActivityNotFoundException when that store is not
				// installed; a null result falls back to opening url in a browser.
				ComponentName cn = intent.resolveActivity(AppActivity.getContext().getPackageManager());
				if (null != cn) {
					//调用商店成功
					AppActivity.getContext().startActivity(intent);
				} else {
					//没有安装指定的应用商店,启动浏览器
					if(!TextUtils.isEmpty(url)){
						Intent launchIntent = new Intent(Intent.ACTION_VIEW);
						launchIntent.setData(Uri.parse(url));
						ComponentName launchCn = launchIntent.resolveActivity(AppActivity.getContext().getPackageManager());
						if (null != launchCn) {
							//调用浏览器成功
							AppActivity.getContext().startActivity(launchIntent);
							} else {
							//打开指定应用商店和浏览器都不成功
							Log.d("ddt2", "Market oppen error, Browser error");
						}
					}else{
						Log.d("ddt2", "market open error");
					}
				}
			}else if(!TextUtils.isEmpty(url)){
				intent.setData(Uri.parse(url));
				ComponentName cn = intent.resolveActivity(AppActivity.getContext().getPackageManager());
				if (null != cn) {
					//调用浏览器成功
					AppActivity.getContext().startActivity(intent);
				} else {
					//打开指定应用商店和浏览器都不成功
					Log.d("ddt2", "No market, no browser");
				}
			}else{
				Log.d("ddt2", "Params all null");
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static String getLocalIpAddress(){
        // Recomputes the Wi-Fi address on every call and also stores it in the static field.
        hostIPAdress = getHostIpAddress();
        return hostIPAdress;
    }
	
	public static String getDeviceInfo() {
		Log.d("ddt2", "getDeviceInfo()");
		// Joins model, SDK level and device id with a fixed separator so the caller can split the
		// string into three fields.
		return android.os.Build.MODEL+"TSIXI"+android.os.Build.VERSION.SDK_INT+"TSIXI"+GetDeviceId.getDeviceId(AppActivity.getContext());
    }
	
	public static String getPackageId(){
		return AppActivity.getContext().getPackageName();
	}
	
	public static String getMacAddress(){
		return GetDeviceId.getDeviceId(AppActivity.getContext());
	}
	
	private static String getHostIpAddress() {
        WifiManager wifiManager = (WifiManager) AppActivity.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ip = wifiInfo.getIpAddress();
        // The Wi-Fi address integer holds the first octet in its low byte, so the bytes are read
        // lowest first; e.g. 0x0100A8C0 yields 192.168.0.1.
        return (ip & 0xFF) + "." + ((ip >>>= 8) & 0xFF) + "." + ((ip >>>= 8) & 0xFF) + "." + (ip >>> 8 & 0xFF);
    }
	
	public static String getScreenInfo() {
		//	{"haveNotch": value, "height": 123}
        boolean isNotch = SpecialScreenAdaptation.getIshasNotch();
        // Height stays 0 when there is no notch, so the JSON is
        // {"haveNotch":false,"height":0.0}-style in that case.
        float notchHeight = 0;
        if (isNotch){
            notchHeight = SpecialScreenAdaptation.NotchHeight;
        }
		Map map = new HashMap();
        map.put("haveNotch", isNotch);
		map.put("height", notchHeight);
        String infoStr  = QJson.ObjtoJson(map);
		Log.d("ddt2",infoStr);
		return infoStr;
    }
	
	private static int dp2px(Context context, int dpValue) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
		          dpValue, context.getResources().getDisplayMetrics());
	}
	
	private static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest dp; e.g. 301 px at density 2.0 gives 150.5 + 0.5,
		// truncated to 151.
		return (int) (pxValue / scale + 0.5f);
	}
	

	//视频播放时设置跳过按钮文字
	public static void addSkipButton(int buttonIndex, String buttonLable){
		Cocos2dxVideoHelper.addSkipButton(buttonIndex , buttonLable);
	}
	
	//视频播放时设置跳过按钮位置
	public static void setSkipPosition( int x, int y, int width, int height, int nScaleType){
		Cocos2dxVideoHelper.setSkipBtnRect(x, y, width, height, nScaleType);
	}
}
