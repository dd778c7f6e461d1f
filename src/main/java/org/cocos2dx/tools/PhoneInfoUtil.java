/*
 * Builds a JSON string describing the device from android.os.Build fields. getPhoneInfo puts seven
 * keys, each read through a helper that turns a null field into an empty string and trims the
 * rest. It then logs the JSON and returns it.
 */
package org.cocos2dx.tools;

import android.os.Build;
import android.util.Log;

import org.json.JSONObject;

/**
 * 手机信息工具类
 * 用于收集和返回设备的详细信息
 */
public class PhoneInfoUtil {
    private static final String TAG = "PhoneInfoUtil";

    /**
     * 获取设备的详细信息，返回JSON字符串
     * @return 包含设备信息的JSON字符串
     */
    public static String getPhoneInfo() {
        // Keys added before any failure stay in the object, so a partial JSON is still returned
        // instead of an error.
        JSONObject phoneInfoJson = new JSONObject();
        
        try {
            // 添加手机品牌
            phoneInfoJson.put("brand", getBrandSafely());
            
            // 添加手机型号
            phoneInfoJson.put("model", getModelSafely());
            
            // 添加制造商
            phoneInfoJson.put("manufacturer", getManufacturerSafely());
            
            // 添加系统版本
            phoneInfoJson.put("androidVersion", getAndroidVersionSafely());
            
            // 添加API级别
            phoneInfoJson.put("apiLevel", getApiLevelSafely());
            
            // 添加产品代号
            phoneInfoJson.put("product", getProductSafely());
            
            // 添加硬件代号
            phoneInfoJson.put("hardware", getHardwareSafely());
        } catch (Exception e) {
            Log.e(TAG, "组装设备信息JSON失败: " + e.getMessage(), e);
        }
        Log.d(TAG, "手机信息：" + phoneInfoJson.toString());
        return phoneInfoJson.toString();
    }
    
    /**
     * 安全获取手机品牌
     */
    private static String getBrandSafely() {
        try {
            // Surrounding whitespace is removed, so " abc " is stored as "abc"; a null field
            // becomes "".
            return Build.BRAND == null ? "" : Build.BRAND.trim();
        } catch (Exception e) {
            Log.w(TAG, "获取品牌失败: " + e.getMessage());
            return "";
        }
    }
    
    /**
     * 安全获取手机型号
     */
    private static String getModelSafely() {
        try {
            return Build.MODEL == null ? "" : Build.MODEL.trim();
        } catch (Exception e) {
            Log.w(TAG, "获取型号失败: " + e.getMessage());
            return "";
        }
    }
    
    /**
     * 安全获取制造商
     */
    private static String getManufacturerSafely() {
        try {
            // The manufacturer is stored separately from the brand key, even when both fields hold
            // the same text.
            return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.trim();
        } catch (Exception e) {
            Log.w(TAG, "获取制造商失败: " + e.getMessage());
            return "";
        }
    }
    
    /**
     * 安全获取Android系统版本
     */
    private static String getAndroidVersionSafely() {
        try {
            // RELEASE is the user-visible version string, kept as text, unlike apiLevel.
            return Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE.trim();
        } catch (Exception e) {
            Log.w(TAG, "获取系统版本失败: " + e.getMessage());
            return "";
        }
    }
    
    /**
     * 安全获取API级别
     */
    private static int getApiLevelSafely() {
        try {
            // An int, so apiLevel appears in the JSON as a number such as 33 rather than a quoted
            // string; 0 is returned only if reading it throws.
            return Build.VERSION.SDK_INT;
        } catch (Exception e) {
            Log.w(TAG, "获取API级别失败: " + e.getMessage());
            return 0;
        }
    }
    
    /**
     * 安全获取产品代号
     */
    private static String getProductSafely() {
        try {
            return Build.PRODUCT == null ? "" : Build.PRODUCT.trim();
        } catch (Exception e) {
            Log.w(TAG, "获取产品代号失败: " + e.getMessage());
            return "";
        }
    }
    
    /**
     * 安全获取硬件代号
     */
    private static String getHardwareSafely() {
        try {
            // Uses the same empty-string fallback as the other helpers, so the JSON always has all
            // seven keys when no put fails.
            return Build.HARDWARE == null ? "" : Build.HARDWARE.trim();
        } catch (Exception e) {
            Log.w(TAG, "获取硬件代号失败: " + e.getMessage());
            return "";
        }
    }
}
