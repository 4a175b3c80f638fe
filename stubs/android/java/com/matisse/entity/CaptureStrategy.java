// Stand-in for the image picker library (com.matisse): where a camera photo goes (the shared Pictures folder when
// public, else the app's own) and the FileProvider authority that shares it with the camera app.
package com.matisse.entity;

public class CaptureStrategy {
    public final boolean isPublic;
    public final String authority;

    public CaptureStrategy(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}
