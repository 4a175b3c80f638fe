// Stand-in for the share/pay SDK (com.shareutil): the WeChat app id and secret given at start-up.
package com.shareutil;

public class ShareConfig {
    private String wxId;
    private String wxSecret;

    public static ShareConfig instance() {
        return new ShareConfig();
    }

    public ShareConfig wxId(String id) {
        wxId = id;
        return this;
    }

    public ShareConfig wxSecret(String secret) {
        wxSecret = secret;
        return this;
    }
}
