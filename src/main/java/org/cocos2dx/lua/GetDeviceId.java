/*
 * Produces one device identifier per install and tries to keep it across reinstalls by storing it
 * in files. getDeviceId checks the static deviceId first, then readDeviceID, which reads a file
 * under the shared external storage root and then the same relative path under the app's private
 * files directory, copying whichever it finds into the other location. If neither file holds a
 * value, it falls back to ANDROID_ID, then the telephony device ID, then a random UUID, and saves
 * the chosen value to both files through saveDeviceID. Every save is write-once: an existing file
 * is left unchanged, so the first stored value wins. A separate MediaStore pair reads and writes a
 * copy under Documents/MyApp on Android 10 and later.
 */
package org.cocos2dx.lua;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

// 如果希望文件对用户可见，需要配置以下权限
// <uses-permission android:name="android.permission.WRITE_EXTERNAL_STORAGE" />
// 此文件存在的风险：
// 用户删除后，即使不卸载项目，重新安装，文件也会重新生成。无法判断是新装还是覆盖
public class GetDeviceId {

  /**
   * The same name is used in external storage, private storage and MediaStore; findDeviceIdFileUri
   * can also match it loosely with the pattern devices.%.
   */
  private static final String DEVICES_FILE_NAME = "devices.DEVICES";
  /**
   * This relative subdirectory is appended both to the external storage root and to getFilesDir(),
   * so the two copies sit at parallel paths.
   */
  private static final String CACHE_IMAGE_DIR = "aray/cache";
  private static final String APP_DIR = "MyApp"; // 应用文档目录名
  private static final String MIME_TYPE = "application/octet-stream";

  /**
   * Process-wide cache written by getDeviceId and readDeviceID; once it is non-empty, both return
   * it without touching storage. setDeviceId does not update it.
   */
  private static String deviceId;

  public static String getDeviceId(Context ctx) {
    printLog("getDeviceId-begin");
    if (deviceId != null && !deviceId.isEmpty()) {
      printLog("getDeviceId-1:" + deviceId);
      return deviceId;
    }
    // 读
    deviceId = readDeviceID(ctx);
    // readDeviceID returns null or empty when neither file exists or both reads fail; only then do
    // the generated sources below run.
    if (deviceId != null && !deviceId.isEmpty()) {
      printLog("getDeviceId-2:" + deviceId);
      return deviceId;
    }

    // ANDROID_ID is chosen before IMEI; whichever source succeeds is saved, so later calls and
    // reinstalls read it from file instead.
    deviceId = Settings.Secure.getString(ctx.getContentResolver(),
        Settings.Secure.ANDROID_ID);

    if (deviceId != null && !deviceId.isEmpty()) {
      printLog("getDeviceId-ANDROID_ID:" + deviceId);
      saveDeviceID(deviceId, ctx);
      return deviceId;
    }

    // getIMEI catches every exception, so a missing permission or an unavailable service yields
    // null and falls through to the UUID.
    deviceId = getIMEI(ctx);
    if (deviceId != null && !deviceId.isEmpty()) {
      saveDeviceID(deviceId, ctx);
      printLog("getDeviceId-IMEI:" + deviceId);
      return deviceId;
    }

    // Removing the dashes turns the 36-character UUID into 32 hex characters, e.g.
    // 123e4567-e89b-12d3-a456-426614174000 becomes 123e4567e89b12d3a456426614174000.
    deviceId = UUID.randomUUID().toString().replace("-", "");
    saveDeviceID(deviceId, ctx);
    printLog("getDeviceId-UUID:" + deviceId);
    return deviceId;
  }

  private static String getIMEI(Context ctx) {
    try {
      TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
      // Without phone-state permission getDeviceId can throw SecurityException, and a null tm
      // raises NullPointerException; both end in the catch below.
      return tm.getDeviceId();
    } catch (Exception e) {
      return null;
    }

  }

  // 通过网卡硬件地址获取 MAC 地址
  private static String getLocalMac(Context ctx) {
    Log.d("ddt2", "getLocalMac()");
    String macAddress = "";
    StringBuffer buf = new StringBuffer();
    NetworkInterface networkInterface = null;
    try {
      // eth1 is tried before wlan0; if neither interface exists, the result is an empty string
      // rather than null.
      networkInterface = NetworkInterface.getByName("eth1");
      if (networkInterface == null) {
        networkInterface = NetworkInterface.getByName("wlan0");
      }
      if (networkInterface == null) {
        return "";
      }
      Log.d("ddt2", "networkInterface.getHardwareAddress()");
      byte[] addr = networkInterface.getHardwareAddress();
      if (addr != null && addr.length > 0) {
        for (byte b : addr) {
          // Each byte becomes two uppercase hex digits plus a colon, and a negative Byte is shown
          // unsigned, so (byte)0xFF prints FF. Bytes {0x0A, 0xFF} give 0A:FF: before the trailing
          // colon is removed, leaving 0A:FF.
          buf.append(String.format("%02X:", b));
        }

        if (buf.length() > 0) {
          buf.deleteCharAt(buf.length() - 1);
        }
      }
      // If the hardware address is null or empty, buf stays empty and an empty string is returned.
      macAddress = buf.toString();
    } catch (Exception e) {
      return "";
    }
    Log.d("ddt2", "macAddress = " + macAddress);
    return macAddress;
  }

  /**
   * Goes through the write-once save path, so a value already stored in either file is kept, and
   * only missing files receive the new ID.
   */
  public static void setDeviceId(Context ctx, String deviceId) {
    printLog("setDeviceId-" + deviceId);
    saveDeviceID(deviceId, ctx);
  }

  // 保存操作
  public static void saveDeviceID(String deviceId, Context ctx) {
    printLog("saveDeviceID-begin");
    // Null or empty IDs are never persisted, so this path cannot create an empty file.
    if (deviceId == null || deviceId.isEmpty()) {
      printLog("saveDeviceID-isEmpty");
      return;
    }
    // External storage is written first; each writer catches its own failures, so a failure in one
    // still lets the other copy be created.
    saveDeviceIdToExtraStorage(deviceId, ctx);
    saveDeviceIdToAppStorage(deviceId, ctx);
  }

  // 读取操作
  public static String readDeviceID(Context ctx) {
    // 检查是否已有缓存
    if (deviceId != null && !deviceId.isEmpty()) {
      return deviceId;
    }
    printLog("readDeviceID-begin");
    // 读取操作
    deviceId = readDeviceIdFromExtraStorage(ctx);
    // External storage takes priority. Its value is returned even if the private copy differs, and
    // it is copied into private storage only when that file is absent.
    if (deviceId != null && !deviceId.isEmpty()) {
      saveDeviceIdToAppStorage(deviceId, ctx);// 回写
      return deviceId;
    }
    deviceId = readDeviceIdFromAppStorage(ctx);
    if (deviceId != null && !deviceId.isEmpty()) {
      // Restores the external copy from the private one, e.g. after the shared file was deleted;
      // the result is returned whether or not it is empty.
      saveDeviceIdToExtraStorage(deviceId, ctx);// 回写
    }
    return deviceId;
  }

  // ==================== 外部存储操作 ====================
  // 写入
  private static void saveDeviceIdToExtraStorage(String deviceId, Context ctx) {
    try {
      printLog("saveDeviceIdToExtraStorage-begin");

      // 使用公共外部存储路径
      File extraDir = new File(
          Environment.getExternalStorageDirectory(),
          CACHE_IMAGE_DIR);
      printLog("saveDeviceIdToExtraStorage-extra-Dir" + extraDir.getAbsolutePath());
      // exists() is checked first because mkdirs() returns false for a directory that is already
      // there.
      if (!extraDir.exists() && !extraDir.mkdirs()) {
        printLog("saveDeviceIdToExtraStorage-fail to create dir");
        return;
      }

      File targetFile = new File(extraDir, DEVICES_FILE_NAME);
      // 要求第一次生成后不再更改
      if (targetFile.exists()) {
        printLog("saveDeviceIdToExtraStorage-file exists, ignore");
        return;
      }

      // 使用 try-with-resources 确保流正确关闭
      try (FileOutputStream fos = new FileOutputStream(targetFile);
          OutputStreamWriter writer = new OutputStreamWriter(fos, StandardCharsets.UTF_8)) {
        writer.write(deviceId);
        writer.flush();
        printLog("saveDeviceIdToExtraStorage-success: " + deviceId);

        // Android 10 以下需要触发媒体扫描
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
          // Before Android 10 the scan lets media-indexing apps see the new file; scanFile returns
          // at once and the scan runs asynchronously.
          MediaScannerConnection.scanFile(ctx,
              new String[] { targetFile.getAbsolutePath() },
              null,
              null);
        }
      }
    } catch (Exception e) {
      // Every failure, including missing permission or unwritable storage, is only logged, and the
      // caller still goes on to private storage.
      printLog("saveDeviceIdToExtraStorage-fail: " + e);
    }
  }

  // 读取设备ID
  private static String readDeviceIdFromExtraStorage(Context ctx) {
    printLog("readDeviceIdFromExtraStorage-begin");
    // 检查存储权限（Android 6.0+ 需要动态权限）
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      // On Android 6.0 and later the read is skipped unless WRITE_EXTERNAL_STORAGE is granted, so
      // without it readDeviceID falls back to private storage.
      if (ctx.checkSelfPermission(
          Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
        printLog("readDeviceIdFromExtraStorage-no permission");
        return null;
      }
    }
    File extraDir = new File(
        Environment.getExternalStorageDirectory(),
        CACHE_IMAGE_DIR);
    printLog("readDeviceIdFromExtraStorage-extra-Dir" + extraDir.getAbsolutePath());
    File targetFile = new File(extraDir, DEVICES_FILE_NAME);
    printLog("readDeviceIdFromExtraStorage-extra-file" + extraDir.getAbsolutePath());
    if (!targetFile.exists()) {
      printLog("readDeviceIdFromExtraStorage-file not found");
      return null;
    }

    if (!targetFile.canRead()) {
      printLog("readDeviceIdFromExtraStorage-file not readable");
      return null;
    }

    // 读取文件内容
    StringBuilder content = new StringBuilder();
    String line;
    // BufferedReader 会自动关闭文件
    try (BufferedReader reader = new BufferedReader(new FileReader(targetFile))) {
      // Lines are joined without separators, so line breaks are dropped; surrounding whitespace is
      // not trimmed here, unlike in the MediaStore reader.
      while ((line = reader.readLine()) != null) {
        content.append(line);
      }
      String result = content.toString();
      printLog("readDeviceIdFromExtraStorage-success: " + result);
      return result;
    } catch (IOException e) {
      printLog("readDeviceIdFromExtraStorage-IOException: " + e);
      e.printStackTrace();
      return null;
    }
  }

  // ==================== 应用私有存储操作 ====================
  // 写入
  private static void saveDeviceIdToAppStorage(String deviceId, Context ctx) {
    try {
      printLog("saveDeviceIdToAppStorage-begin");
      File appPrivateDir = new File(
          ctx.getFilesDir(), // /data/data/com.your.app/files/
          CACHE_IMAGE_DIR); // 可自定义子目录

      // 创建目录（如果不存在）
      if (!appPrivateDir.exists() && !appPrivateDir.mkdirs()) {
        printLog("saveDeviceIdToAppStorage-fail to create dir");
        return;
      }

      // ======== 文件不存在才写入 ========
      File file = new File(appPrivateDir, DEVICES_FILE_NAME);
      printLog("saveDeviceIdToAppStorage-file: " + file.getAbsolutePath());
      // 要求第一次生成后不再更改
      if (file.exists()) {
        printLog("saveDeviceIdToAppStorage-file exists, ignore");
        return;
      }

      // 自动关闭资源（writer 关闭时会自动关闭底层的 fileOutputStream）
      try (FileOutputStream fos = new FileOutputStream(file, false);
          OutputStreamWriter writer = new OutputStreamWriter(fos, StandardCharsets.UTF_8)) {
        writer.write(deviceId); // 写入内容（如 deviceID）
        printLog("saveDeviceIdToAppStorage-success: " + deviceId);
      }
    } catch (IOException e) {
      printLog("saveDeviceIdToAppStorage-IOException: " + e);
      e.printStackTrace(); // 打印错误日志
    }
  }

  // 读取设备ID（无需权限）
  private static String readDeviceIdFromAppStorage(Context ctx) {
    printLog("readDeviceIdFromAppStorage-begin");
    // 应用私有存储路径
    File appPrivateDir = new File(ctx.getFilesDir(), CACHE_IMAGE_DIR);
    File targetFile = new File(appPrivateDir, DEVICES_FILE_NAME);

    // 检查文件是否存在
    if (!targetFile.exists()) {
      printLog("readDeviceIdFromAppStorage-file not found");
      return null;
    }
    // 检查文件是否可读
    if (!targetFile.canRead()) {
      printLog("readDeviceIdFromAppStorage-file not readable");
      return null;
    }

    // 读取文件内容
    StringBuilder content = new StringBuilder();
    String line;
    try (BufferedReader reader = new BufferedReader(new FileReader(targetFile))) {
      while ((line = reader.readLine()) != null) {
        content.append(line);
      }
      String result = content.toString();
      printLog("readDeviceIdFromAppStorage-success: " + result);
      return result;
    } catch (IOException e) {
      printLog("readDeviceIdFromAppStorage-IOException: " + e);
      e.printStackTrace();
      return null;
    }
  }

  // ==================== MediaStore （仅作用户层备份）操作 ====================
  // 写入设备ID
  public static void saveDeviceIdToMediaStore(String deviceId, Context ctx) {
    printLog("saveDeviceIdToMediaStore-begin");
    // 检查API版本（仅支持Android 10+）
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
      printLog("saveDeviceIdToMediaStore-api not supported");
      return;
    }
    ContentResolver resolver = ctx.getContentResolver();
    Uri collection = MediaStore.Files.getContentUri("external_primary");
    // 先查找已存在的文件
    Uri existingUri = findDeviceIdFileUri(resolver, collection, false, ctx);
    if (existingUri != null) {
      // 已存在，直接返回，不覆盖
      printLog("saveDeviceIdToMediaStore-已存在，忽略");
      return;
    }
    // 不存在则新建
    ContentValues values = new ContentValues();
    values.put(MediaStore.MediaColumns.DISPLAY_NAME, DEVICES_FILE_NAME); // 文件名
    values.put(MediaStore.MediaColumns.MIME_TYPE, MIME_TYPE); // 二进制流
    // Places the entry at Documents/MyApp/devices.DEVICES on shared storage, the same path that
    // findDeviceIdFileUri scans and queries.
    values.put(MediaStore.MediaColumns.RELATIVE_PATH,
        Environment.DIRECTORY_DOCUMENTS + "/" + APP_DIR + "/"); // 文档目录下的应用文件夹

    try {
      // 插入新记录
      Uri item = resolver.insert(collection, values);
      // insert returns null when the provider refuses the row, and nothing is written then.
      if (item == null) {
        printLog("saveDeviceIdToMediaStore-创建文件失败");
        return;
      }

      // 写入文件内容
      try (OutputStream os = resolver.openOutputStream(item);
          OutputStreamWriter writer = new OutputStreamWriter(os, StandardCharsets.UTF_8)) {
        writer.write(deviceId); // 写入设备ID
        printLog("saveDeviceIdToMediaStore-写入成功");
      }
      // 打印文件路径
      String filePath = Environment.getExternalStoragePublicDirectory(
          Environment.DIRECTORY_DOCUMENTS).getPath() + "/" + APP_DIR + "/" + DEVICES_FILE_NAME;
      // The path is rebuilt only for logging; RELATIVE_PATH above decides where the file is
      // written.
      printLog("saveDeviceIdToMediaStore-文件路径: " + filePath);
    } catch (Exception e) {
      printLog("saveDeviceIdToMediaStore-写入失败: " + e);
    }
  }

  // 读取设备ID
  public static String readDeviceIdFromMediaStore(Context ctx) {
    printLog("readDeviceIdFromMediaStore-begin");
    // 检查API版本
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
      printLog("readDeviceIdFromMediaStore-api not supported");
      return null;
    }
    ContentResolver resolver = ctx.getContentResolver();
    Uri collection = MediaStore.Files.getContentUri("external_primary");

    // 查找文件Uri
    Uri fileUri = findDeviceIdFileUri(resolver, collection, false, ctx);
    if (fileUri == null) {
      printLog("readDeviceIdFromMediaStore-文件不存在");
      return null;
    }

    // 读取文件内容
    try (InputStream is = resolver.openInputStream(fileUri);
        InputStreamReader reader = new InputStreamReader(is, StandardCharsets.UTF_8);
        BufferedReader bufferedReader = new BufferedReader(reader)) {

      StringBuilder content = new StringBuilder();
      String line;
      while ((line = bufferedReader.readLine()) != null) {
        content.append(line);
      }
      // 去掉首尾空白
      String result = content.toString().trim();
      if (result.isEmpty()) {
        printLog("readDeviceIdFromMediaStore-文件内容为空");
        return null;
      }
      printLog("readDeviceIdFromMediaStore-读取成功: " + result);
      return result;
    } catch (IOException e) {
      printLog("readDeviceIdFromMediaStore-读取失败: " + e);
      return null;
    }
  }

  // 查找设备ID文件的Uri
  private static Uri findDeviceIdFileUri(ContentResolver resolver, Uri collection, boolean isCreate,
      Context context) {
    // 通知媒体库扫描该文件（使用完整的文件路径而不是目录路径）
    String fullPath = Environment.getExternalStoragePublicDirectory(
      Environment.DIRECTORY_DOCUMENTS).getPath() + "/" + APP_DIR + "/" + DEVICES_FILE_NAME;
    printLog("scanFile-fullPath:" + fullPath);
    // Requests a scan of the expected path so that a file placed there outside MediaStore can be
    // indexed; the scan is asynchronous, so the query below may run before it finishes.
    MediaScannerConnection.scanFile(context,
        new String[] { fullPath },
        null,
        null);

    // 尝试通过 MediaStore 查询
    String[] projection = { MediaStore.Files.FileColumns._ID,
        MediaStore.Files.FileColumns.DISPLAY_NAME,
        MediaStore.Files.FileColumns.DATE_MODIFIED // 添加修改时间字段
    };
    // 按文件名和相对路径过滤
    String selection = MediaStore.Files.FileColumns.DISPLAY_NAME +
        " LIKE ? AND " +
        MediaStore.Files.FileColumns.RELATIVE_PATH + " = ?";
    // With isCreate false, the LIKE pattern devices.% matches any name beginning with devices.;
    // with isCreate true, the exact name is used and the loop also filters by equality.
    String[] selectionArgs = {
        isCreate ? DEVICES_FILE_NAME : "devices.%",
        Environment.DIRECTORY_DOCUMENTS + "/" + APP_DIR + "/"
    };
    // try-with-resources accepts a null cursor, which the else branch handles.
    try (Cursor cursor = resolver.query(collection, projection, selection, selectionArgs, null)) {
      if (cursor != null) {
        printLog("findDeviceIdFileUri-cursor != null");
        long newestId = -1L;
        long latestTimestamp = 0;
        // 取修改时间最新的一条记录
        while (cursor.moveToNext()) {
            String displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME));
            printLog("findDeviceIdFileUri-check:"+isCreate+"??"+DEVICES_FILE_NAME+":"+displayName);
            if (isCreate && !DEVICES_FILE_NAME.equals(displayName)) {
                continue;
            }
            long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID));
            long timestamp = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_MODIFIED));
            // The >= comparison lets a later row with an equal timestamp win, and starting
            // latestTimestamp at 0 means a row with timestamp 0 is still selected. Example: rows
            // (id 5, t 100) and (id 9, t 100) give id 9.
            if (timestamp >= latestTimestamp) {
                latestTimestamp = timestamp;
                newestId = id;
            }
        }
        if (newestId != -1L) {
            // Builds a content Uri of the collection Uri followed by the row id, e.g. /9 for id 9.
            return ContentUris.withAppendedId(collection, newestId);
        }
    } else {
        printLog("findDeviceIdFileUri-cursor == null");
    }
    } catch (Exception e) {
        printLog("findDeviceIdFileUri-查询失败："+e); // 记录错误日志
    } 
    // 如果 MediaStore 找不到，再尝试传统文件系统
    File file = new File(fullPath);
    printLog("findDeviceIdFileUri-fullpath:"+fullPath);
    if (file.exists()) {
      return Uri.fromFile(file);
    }
    printLog("findDeviceIdFileUri-最终未找到");
    return null;
  }

  private static void printLog(String message) {
    Log.d("ddt2", "GetDeviceId-" + message);
  }
}
