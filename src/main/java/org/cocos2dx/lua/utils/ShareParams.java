package org.cocos2dx.lua.utils;

/**
 * 分享参数（本 SDK 不做分享，doShare 为空）
 */
public class ShareParams {
}
