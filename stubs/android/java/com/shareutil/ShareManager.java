// Stand-in for the share/pay SDK (com.shareutil): keeps the configuration. No share or pay provider is reachable
// from this build, so nothing else reads it.
package com.shareutil;

public class ShareManager {
    private static ShareConfig config;

    public static void init(ShareConfig shareConfig) {
        config = shareConfig;
    }
}
