// Stand-in for the image picker library (com.matisse): loads the picker's thumbnails (the app gives its own loader).
package com.matisse.engine;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

public interface ImageEngine {
    void loadThumbnail(Context context, int resize, ImageView imageView, Uri uri);
}
