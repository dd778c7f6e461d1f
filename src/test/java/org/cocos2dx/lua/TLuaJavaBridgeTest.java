/*
 * Checks the static bridge calls that Lua makes for network state, store links, IP address, device
 * and screen info, and the video skip button. Robolectric shadows supply the system services and
 * the package manager answers. Each check reads either the returned value, the next activity
 * started, or a ddt2 log line.
 */
package org.cocos2dx.lua;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.net.InetAddress;

import org.cocos2dx.AppTestCase;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TLuaJavaBridgeTest extends AppTestCase {
	@Test
	public void networkStateIsNoneMobileOrWifi() {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Robolectric's default active network is a connected mobile network, reported as 2. Wifi
		// is reported as 1 and no active network as 0.
		assertEquals(2, TLuaJavaBridge.isNetworkConnected());
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(cm).setActiveNetworkInfo(wifi);
		assertEquals(1, TLuaJavaBridge.isNetworkConnected());
		// A null active network stands for no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals(0, TLuaJavaBridge.isNetworkConnected());
	}

	/**
	 * Registers a resolver for the intent, so the package manager reports that some activity can
	 * open it.
	 */
	private void canOpen(Intent intent) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "handler.pkg";
		info.activityInfo.name = "handler.pkg.Main";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(intent, info);
	}

	@Test
	public void launchStoreOpensStoreElseUrlElseLogs() {
		// The market intent targets the given store package and carries the app's own package id.
		Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=org.cocos2dx.base")).setPackage("com.store");
		canOpen(store);
		TLuaJavaBridge.launchStore("com.store", "http://example.test/game");
		assertTrue(store.filterEquals(shadowOf(activity).getNextStartedActivity()));

		Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.test/game"));
		canOpen(browser);
		// An unknown store package makes the bridge fall back to opening the URL in a browser.
		TLuaJavaBridge.launchStore("com.other.store", "http://example.test/game");
		assertTrue(browser.filterEquals(shadowOf(activity).getNextStartedActivity()));

		// Neither the store nor this URL resolves, so nothing starts and only an error is logged.
		TLuaJavaBridge.launchStore("com.other.store", "http://example.test/none");
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(logged("Market oppen error, Browser error"));
		// An empty store package and an empty URL are only logged.
		TLuaJavaBridge.launchStore("", "");
		assertTrue(logged("Params all null"));
	}

	@Test
	public void localIpAddressIsTheWifiAddress() throws Exception {
		WifiManager wm = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.5"));
		shadowOf(wm).setConnectionInfo(info);
		// The expected text is the dotted form of the address set above, so the bridge turns the
		// WifiInfo address back into a string.
		assertEquals("127.0.0.5", TLuaJavaBridge.getLocalIpAddress());
	}

	@Test
	public void deviceAndScreenInfo() throws Exception {
		// getMacAddress must give a non-empty id. getDeviceInfo joins the model, the SDK level and
		// that id with TSIXI between them.
		String id = TLuaJavaBridge.getMacAddress();
		assertFalse(id.isEmpty());
		assertEquals(Build.MODEL + "TSIXI" + Build.VERSION.SDK_INT + "TSIXI" + id, TLuaJavaBridge.getDeviceInfo());
		assertEquals("org.cocos2dx.base", TLuaJavaBridge.getPackageId());
		JSONObject screen = new JSONObject(TLuaJavaBridge.getScreenInfo());
		// Under Robolectric's default display no notch is found, and the reported height is 0.
		assertFalse(screen.getBoolean("haveNotch"));
		assertEquals(0, screen.getDouble("height"), 0);
	}

	@Test
	public void skipButtonReachesTheVideoHelper() {
		// The video helper logs each call under ddt2, which is how these calls are observed.
		TLuaJavaBridge.addSkipButton(2, "Skip");
		TLuaJavaBridge.setSkipPosition(10, 20, 100, 40, 1);
		assertTrue(logged("Video<<addSkipButton(2): Skip"));
		assertTrue(logged("Video<<setSkipBtnRect(10,20,100,40,1)"));
	}
}
