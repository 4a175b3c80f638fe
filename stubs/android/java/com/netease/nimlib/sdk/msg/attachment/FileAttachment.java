// Stand-in for the NIM SDK (com.netease.nimlib): an attachment that is a local file.
package com.netease.nimlib.sdk.msg.attachment;

import org.json.JSONObject;

public abstract class FileAttachment implements MsgAttachment {
    private final String path;

    protected FileAttachment(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    @Override
    public String toJson(boolean send) {
        return "{\"path\":" + JSONObject.quote(path) + "}";
    }
}
