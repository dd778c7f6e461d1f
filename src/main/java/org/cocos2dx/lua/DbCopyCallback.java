/*
 * Receives copy progress, then either the destination path on success or the exception on failure.
 */
package org.cocos2dx.lua;

/**
 * 拷贝回调（主线程执行）
 */
public interface DbCopyCallback {
    void onProgress(int progress, long copied, long totalSize);
    void onSuccess(String destPath);
    void onFailure(Exception e);
}
