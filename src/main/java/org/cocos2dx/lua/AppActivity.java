/*
 * Startup activity: after the SDK activity's onCreate it installs the crash handler once per
 * process, and it runs notch adaptation only after the window is attached.
 */
package org.cocos2dx.lua;

import android.os.Bundle;

import org.cocos2dx.tools.CrashHandler;
import org.cocos2dx.tools.SpecialScreenAdaptation;

/**
 * 启动 Activity：安装 CrashHandler，窗口挂上后做刘海屏适配。
 */
public class AppActivity extends TSdkActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// CrashHandler 每个进程只 init 一次
		if (Thread.getDefaultUncaughtExceptionHandler() != CrashHandler.getInstance()) {
			CrashHandler.getInstance().init(getApplicationContext());
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// 窗口挂上之前 root insets 为 null，读不到刘海
		SpecialScreenAdaptation.Init(this);
	}
}
