// Stand-in for the image picker library (com.matisse): makes a smaller copy of a picture. It is scaled down to fit
// 720 x 960 (either way round, keeping its ratio) and saved as a JPEG of quality 80 in the cache folder.
package com.matisse.compress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CompressHelper {
    private static final int MAX_SHORT = 720;
    private static final int MAX_LONG = 960;
    private static CompressHelper instance;
    private final File dir;

    private CompressHelper(Context context) {
        dir = new File(context.getCacheDir(), "compress");
    }

    public static synchronized CompressHelper getDefault(Context context) {
        if (instance == null) instance = new CompressHelper(context.getApplicationContext());
        return instance;
    }

    /** Null when the file is not a readable picture or cannot be written. */
    public File compressToFile(File file) {
        Bitmap bitmap = decode(file, MAX_SHORT, MAX_LONG);
        if (bitmap == null) return null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scale = Math.min(1f, Math.min(MAX_SHORT / (float) Math.min(width, height), MAX_LONG / (float) Math.max(width, height)));
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)),
                    Math.max(1, Math.round(height * scale)), true);
        }
        dir.mkdirs();
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        File out = new File(dir, (dot > 0 ? name.substring(0, dot) : name) + "_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream)) return null;
        } catch (IOException e) {
            return null;
        }
        return out;
    }

    /** Decodes a picture reduced by the largest power of two that keeps it at least maxShort x maxLong (either
     * way round); null when the file is not a picture. */
    public static Bitmap decode(File file, int maxShort, int maxLong) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) return null;
        int shortSide = Math.min(options.outWidth, options.outHeight);
        int longSide = Math.max(options.outWidth, options.outHeight);
        int sample = 1;
        while (shortSide / (sample * 2) >= maxShort && longSide / (sample * 2) >= maxLong) sample *= 2;
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }
}
