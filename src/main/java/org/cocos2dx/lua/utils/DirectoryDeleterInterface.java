/*
 * Two outcomes of an asynchronous directory delete, reported without details.
 */
package org.cocos2dx.lua.utils;

/**
 * 目录删除回调（主线程执行）
 */
public interface DirectoryDeleterInterface {
    void onSuccess();
    void onError();
}
