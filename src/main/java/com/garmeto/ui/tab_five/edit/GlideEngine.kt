/*
 * Implements the picker's thumbnail loading with Glide, cropping each image to a resize-by-resize
 * square and showing a default image while it loads.
 */
package com.garmeto.ui.tab_five.edit

import android.content.Context
import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.garmeto.R
import com.matisse.engine.ImageEngine

/**
 * Loads the picker's square thumbnails with Glide.
 */
class GlideEngine : ImageEngine {

    override fun loadThumbnail(context: Context, resize: Int, imageView: ImageView, uri: Uri) {
        // override(resize, resize) together with centerCrop makes every thumbnail exactly square,
        // whatever the source's aspect ratio.
        Glide.with(context)
                .load(uri)
                .apply(RequestOptions().override(resize, resize).centerCrop().placeholder(R.mipmap.imageloader_default))
                .into(imageView)
    }
}
