/*
 * Copies one file bundled in the app's assets to a filesystem path on a new background thread, so
 * each call returns at once. Bytes go first into a ".tmp" sibling, which is renamed onto the
 * target only after the whole asset has been read. Progress, success or failure is posted to the
 * main looper, so callback methods run there in the order posted. If the target already has
 * exactly the asset's length, success is reported without copying. Any exception deletes the temp
 * file and is handed to onFailure.
 */
package org.cocos2dx.lua;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DbCopyUtil {
    /**
     * 拷贝缓冲区大小（8KB）
     */
    private static final int BUFFER_SIZE = 8 * 1024;
    /**
     * 临时文件后缀（拷贝完成后重命名为目标文件，避免拷贝中断导致文件损坏）
     */
    private static final String TEMP_SUFFIX = ".tmp";
    /**
     * 主线程 Handler（用于回调）
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    /**
     * Shared by both printLog overloads, which add a ">>> " prefix.
     */
    private static final String TAG = "DbCopyUtil";

    /**
     * 核心方法：将Assets中的数据库文件拷贝到目标路径（单线程拷贝，稳定优先）
     *
     * @param context           上下文（用于获取Assets资源）
     * @param assetsDbName      Assets中数据库的相对路径（如：db/app.db）
     * @param target  目标文件完整路径
     * @param callback          拷贝回调（主线程执行，可为null）
     */
    public static void copyDbFromAssets(
            final Context context,
            final String assetsDbName,
            final String target,
            final org.cocos2dx.lua.DbCopyCallback callback) {
        // 打印拷贝参数日志
        printLog("开始拷贝数据库-assetsDbName:" + assetsDbName + ", target:" + target);

        // 子线程执行拷贝逻辑（避免阻塞主线程）
        new Thread(() -> {
            // Declared outside the try so the finally block can close whichever streams were
            // opened, on success, early return or exception.
            InputStream inputStream = null;
            FileOutputStream outputStream = null;

            try {
                File targetFile = new File(target);
                File tempFile = new File(target + TEMP_SUFFIX);

                // 1. 参数校验：确保目标路径的父目录存在
                File parentDir = targetFile.getParentFile();
                // The exists check comes first because mkdirs returns false for a directory that
                // is already there, which would otherwise count as a failure.
                if (!parentDir.exists() && !parentDir.mkdirs()) {
                    throw new IOException("创建目标目录失败：" + parentDir.getAbsolutePath());
                }

                // 2. 参数校验：确保Assets中目标文件存在
                if (!isAssetFileExist(context, assetsDbName)) {
                    throw new IOException("Assets文件不存在：" + assetsDbName);
                }

                // 3. 获取Assets文件总大小，用于计算进度
                AssetFileDescriptor assetFd = context.getAssets().openFd(assetsDbName);
                // The length from the asset descriptor drives both the progress percentage and the
                // before/after size checks. openFd throws for assets stored compressed in the
                // package, and that exception reaches the catch and is reported as a failure.
                long totalSize = assetFd.getLength();
                assetFd.close();
                printLog("原始文件大小：" + totalSize);

                // 4. 校验：若目标文件已存在且大小一致，直接回调成功
                if (isFileValid(targetFile, totalSize)) {
                    printLog("文件已存在且有效：" + targetFile);
                    postSuccess(callback, target);
                    return;
                }

                // 5. 清理旧文件（确保目标文件不存在）
                deleteFileSafely(targetFile);
                // Both files are cleared so the copy starts from nothing; if a delete fails, the
                // file is only marked for deletion at exit.
                deleteFileSafely(tempFile);

                // 6. 初始化输入输出流
                inputStream = context.getAssets().open(assetsDbName);
                outputStream = new FileOutputStream(tempFile);

                // 7. 单线程拷贝 + 进度更新
                byte[] buffer = new byte[BUFFER_SIZE];
                long copiedBytes = 0;
                int readLength;

                while ((readLength = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, readLength);
                    copiedBytes += readLength;

                    // 计算进度并回调
                    int progress = (int) ((copiedBytes * 100) / totalSize);
                    postProgress(callback, progress, copiedBytes, totalSize);
                }

                // 8. 拷贝完成：重命名临时文件为目标文件（保证原子性）
                if (!tempFile.renameTo(targetFile)) {
                    throw new IOException("临时文件重命名失败：" + tempFile + " -> " + targetFile);
                }

                // 9. 最终校验
                if (isFileValid(targetFile, totalSize)) {
                    printLog("数据库拷贝成功：" + target);
                    postSuccess(callback, target);
                } else {
                    throw new IOException("拷贝完成后文件校验失败，大小不匹配");
                }

            } catch (Exception e) {
                // 异常处理：删除临时文件
                deleteFileSafely(new File(target + TEMP_SUFFIX));
                e.printStackTrace();
                postFailure(callback, e);
            } finally {
                // 关闭流
                try {
                    if (inputStream != null) inputStream.close();
                    if (outputStream != null) outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 校验文件是否有效：文件存在 + 文件大小与预期一致
     */
    private static boolean isFileValid(File file, long expectedSize) {
        // A missing file fails on exists() before its length is compared.
        return file.exists() && file.length() == expectedSize;
    }

    /**
     * 安全删除文件（避免文件不存在时抛异常）
     */
    private static void deleteFileSafely(File file) {
        // Null or absent files are skipped, so callers can pass paths that may not exist.
        if (file != null && file.exists()) {
            try {
                boolean isDeleted = file.delete();
                if (!isDeleted) {
                    // 删除失败时通过 deleteOnExit 标记退出时删除
                    file.deleteOnExit();
                    printLog("文件删除失败，标记为退出时删除：" + file.getAbsolutePath());
                }
            } catch (Exception e) {
                printLog("删除文件异常：" + file.getAbsolutePath(), e);
            }
        }
    }

    /**
     * 检查Assets中是否存在指定的相对路径文件或文件夹
     *
     * @param context       上下文（用于获取Assets管理器）
     * @param relativePath  目标路径（文件/文件夹，如："db/app.db" 或 "images"）
     * @return 存在返回true，否则false
     */
    private static boolean isAssetFileExist(Context context, String relativePath) {
        // 1. 参数校验：空值/空字符串处理
        if (TextUtils.isEmpty(relativePath) || context == null) {
            // A null context or an empty path reports "not found" instead of throwing.
            return false;
        }

        AssetManager assetManager = context.getAssets();
        try {
            // 2. 截取父路径（用于调用assets.list()获取子目录）
            int lastSlashIndex = relativePath.lastIndexOf("/");
            // "db/app.db" splits into parent "db" and name "app.db"; "app.db" with no slash gives
            // parent "" (the assets root) and name "app.db".
            String parentPath = lastSlashIndex == -1 ? "" : relativePath.substring(0, lastSlashIndex);
            // 3. 截取最终名称（文件名/文件夹名）
            String targetName = lastSlashIndex == -1 ? relativePath : relativePath.substring(lastSlashIndex + 1);

            // 4. 获取父目录下的所有子项
            String[] assetList = assetManager.list(parentPath);
            // An empty listing means the parent has no entries or is not an asset directory.
            if (assetList == null || assetList.length == 0) {
                return false;
            }

            // 5. 遍历子项，判断目标是否存在
            for (String item : assetList) {
                if (targetName.equals(item)) {
                    return true;
                }
            }
        } catch (IOException e) {
            // 打印异常日志（便于排查问题）
            printLog("检查assets文件异常：" + relativePath, e);
        }

        // Reached when the name is not in the listing or when listing threw.
        return false;
    }

    // ----------------------- 回调封装（确保回调在主线程执行） -----------------------
    private static void postProgress(final org.cocos2dx.lua.DbCopyCallback callback, int progress, long copied, long total) {
        // With a null callback, events are dropped; otherwise posting moves the call off the
        // worker thread onto the main looper.
        if (callback == null) return;
        MAIN_HANDLER.post(() -> callback.onProgress(progress, copied, total));
    }

    private static void postSuccess(final org.cocos2dx.lua.DbCopyCallback callback, String destPath) {
        if (callback == null) return;
        MAIN_HANDLER.post(() -> callback.onSuccess(destPath));
    }

    private static void postFailure(final org.cocos2dx.lua.DbCopyCallback callback, Exception e) {
        if (callback == null) return;
        MAIN_HANDLER.post(() -> callback.onFailure(e));
    }

    // ----------------------- 日志打印封装 -----------------------
    private static void printLog(String message) {
        Log.d(TAG, ">>> " + message);
    }

    private static void printLog(String message, Throwable e) {
        Log.e(TAG, ">>> " + message, e);
    }

    /**
     * Same callbacks as the top-level org.cocos2dx.lua.DbCopyCallback, which copyDbFromAssets takes.
     */
    public  interface DbCopyCallback {
        void onProgress(int progress, long copied, long total);
        void onSuccess(String destPath);
        void onFailure(Exception e);
    }
}
