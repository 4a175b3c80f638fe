// Stand-in for the NIM SDK (com.netease.nimlib): start-up options (kept as given; the in-memory stand-in stores
// no files and shows no notifications).
package com.netease.nimlib.sdk;

public class SDKOptions {
    public StatusBarNotificationConfig statusBarNotificationConfig;
    public String sdkStorageRootPath;
    public boolean preloadAttach;
    public int thumbnailSize;
}
