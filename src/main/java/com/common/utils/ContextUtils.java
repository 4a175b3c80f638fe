/*
 * Holds the application Context in a public static field that onCreate fills; until then it stays
 * null unless assigned.
 */
package com.common.utils;

import android.app.Application;
import android.content.Context;

/**
 * Application基类，保存全局Context
 */
public class ContextUtils extends Application {

    public static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }
}
