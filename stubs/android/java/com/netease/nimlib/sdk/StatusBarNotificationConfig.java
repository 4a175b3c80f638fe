// Stand-in for the NIM SDK (com.netease.nimlib): how message notifications would look in the status bar.
package com.netease.nimlib.sdk;

import android.app.Activity;

public class StatusBarNotificationConfig {
    public boolean titleOnlyShowAppName;
    public Class<? extends Activity> notificationEntrance;
    public int notificationSmallIconId;
    public int ledARGB;
    public int ledOnMs;
    public int ledOffMs;
    public boolean showBadge;
    public boolean notificationFolded;
    public boolean ring;
    public boolean vibrate;
}
