/*
 * Deletes a file or directory tree on a background thread and reports the outcome on the main
 * thread. deleteDirectoryAsync queues the work on one shared single-thread executor. The recursive
 * helper removes children depth-first before their parent, and the boolean result is posted
 * through the main-looper Handler to the callback's onSuccess or onError.
 */
package org.cocos2dx.lua.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 目录删除工具类
 * 提供异步删除目录及其内容的方法
 */
public class DirectoryDeleter {

    // 用于执行后台删除任务的单线程池
    private static final ExecutorService threadPool = Executors.newSingleThreadExecutor();
    // 用于在主线程回调
    private static final Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    /**
     * 异步删除指定目录及其所有内容
     *
     * @param directoryPath 目录路径
     * @param callback      删除回调接口
     */
    public static void deleteDirectoryAsync(String directoryPath, DirectoryDeleterInterface callback) {
        printLog("deleteDirectoryAsync 删除目录：" + directoryPath);
        // With a single worker thread, queued deletions run one at a time in the order they were
        // submitted.
        threadPool.submit(() -> {
            File directory = new File(directoryPath);
            boolean result = deleteDirectoryAndContents(directory);

            // The callback always runs on the main thread, never on the worker.
            mainThreadHandler.post(() -> {
                if (result) {
                    printLog("deleteDirectoryAsync 删除目录成功：" + directoryPath);
                    callback.onSuccess();
                } else {
                    printLog("deleteDirectoryAsync 删除目录失败：" + directoryPath);
                    callback.onError();
                }
            });
        });
    }

    /**
     * 递归删除目录及其所有内容（直接遍历删除）
     *
     * @param directory 要删除的目录
     * @return 是否删除成功
     */
    private static boolean deleteDirectoryAndContents(File directory) {

        // A path that does not exist counts as success, so deleting the same directory twice
        // reports onSuccess both times.
        if (directory == null || !directory.exists()) {
            printLog("deleteDirectoryAndContents 目录不存在:"+directory.getPath());
            return true;
        }

        if (directory.isDirectory()) {
            // 递归删除子文件和目录
            String[] children = directory.list();
            // list() can return null on an I/O error; then no children are removed, and the final
            // delete of a non-empty directory returns false.
            if (children != null) {
                for (String child : children) {
                    boolean success = deleteDirectoryAndContents(new File(directory, child));
                    // The first child that cannot be removed stops the walk: children already
                    // deleted stay gone and the rest stay in place.
                    if (!success) {
                        return false;
                    }
                }
            }
        }
        // 删除当前文件或空目录
        return directory.delete();
    }

    public static void printLog(String msg) {
        Log.d("ddt2", "Native-DirectoryDeleter>>>>>> " + msg);
    }
}
