/*
 * Runs the engine's onCreate first, then builds a TSdkClass bound to this activity without keeping
 * a reference to it.
 */
package org.cocos2dx.lua;

import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * 创建 TSdkClass（SDK 初始化）的 Activity。
 */
public class TSdkActivity extends Cocos2dxActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new TSdkClass(this);
	}
}
