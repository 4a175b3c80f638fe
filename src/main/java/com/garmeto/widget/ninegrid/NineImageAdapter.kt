/*
 * Keeps a fixed url list: the grid asks for the count, builds bare center-cropped views, then
 * binds each view by position, loading that url with a default placeholder.
 */
package com.garmeto.widget.ninegrid

import android.content.Context
import android.widget.ImageView
import com.garmeto.R
import com.garmeto.manager.glide.ImageLoader

/**
 * Supplies NineGridView with one cropped image per url.
 */
class NineImageAdapter(private val context: Context, private val urls: List<String>) {

    fun getCount(): Int = urls.size

    fun createImageView(): ImageView {
        val imageView = ImageView(context)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        return imageView
    }

    fun bindImage(imageView: ImageView, position: Int) {
        // position must lie within the url list, or the index lookup throws.
        ImageLoader.loadNormal(imageView, urls[position], R.mipmap.imageloader_default)
    }
}
