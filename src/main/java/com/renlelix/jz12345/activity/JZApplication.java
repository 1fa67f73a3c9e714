/*
 * Initializes the Baidu map SDK once, when the application process starts, before any activity
 * runs.
 */
package com.renlelix.jz12345.activity;

import android.app.Application;

import com.baidu.mapapi.SDKInitializer;

/**
 *提前加载地图
 */
public class JZApplication extends Application {
		@Override
		public void onCreate() {
			super.onCreate();
			SDKInitializer.initialize(this);
		}
	}
