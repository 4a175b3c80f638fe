// Stand-in for the NIM SDK (com.netease.nimlib): a picture. There is no upload server, so the local file is also
// its thumbnail and its address.
package com.netease.nimlib.sdk.msg.attachment;

public class ImageAttachment extends FileAttachment {
    public ImageAttachment(String path) {
        super(path);
    }

    public String getThumbPath() {
        return getPath();
    }

    public String getUrl() {
        return getPath();
    }
}
