// Stand-in for the image picker library (com.matisse): file helpers.
package com.matisse.compress;

import java.io.File;

public class FileUtil {
    /** Null for an empty or blank path. */
    public static File getFileByPath(String path) {
        return path == null || path.trim().isEmpty() ? null : new File(path);
    }
}
