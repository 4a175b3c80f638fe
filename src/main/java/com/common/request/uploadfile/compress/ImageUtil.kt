/*
 * Prepares an image for upload. It returns the file itself, or writes a JPEG copy at quality 80
 * into StorageUtil's image folder. The copy is made in two steps: a power-of-two subsample chosen
 * from the bounds, then an exact scale down to 1280.
 */
package com.common.request.uploadfile.compress

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.common.request.uploadfile.compress.storage.StorageUtil
import java.io.File
import java.io.FileOutputStream

/**
 * 发送前的图片处理
 */
object ImageUtil {

    private const val MAX_SIDE = 1280
    private const val QUALITY = 80

    /**
     * The original file when isOriginal, else a JPEG copy whose longer side is at most 1280 px;
     * null when imagePath is not a readable image.
     */
    fun handlePicture(isOriginal: Boolean, imagePath: String): File? {
        val source = File(imagePath)
        if (!source.isFile) return null
        if (isOriginal) return source
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(imagePath, bounds)
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null
        var sample = 1
        // Doubles sample while half the long side is still at least 1280: 5000 px gives 2500, then
        // 1250 stops the loop, so sample is 2.
        while (Math.max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= MAX_SIDE) sample *= 2
        var bitmap = BitmapFactory.decodeFile(imagePath, BitmapFactory.Options().apply { inSampleSize = sample })
                ?: return null
        // Exact scale: 1280/2500 = 0.512, which gives 1280 px; a long side already within 1280 is
        // kept.
        val scale = MAX_SIDE.toFloat() / Math.max(bitmap.width, bitmap.height)
        if (scale < 1f) {
            val scaled = Bitmap.createScaledBitmap(bitmap, (bitmap.width * scale).toInt(), (bitmap.height * scale).toInt(), true)
            // createScaledBitmap may return the input itself, which must not be recycled.
            if (scaled != bitmap) bitmap.recycle()
            bitmap = scaled
        }
        val target = File(StorageUtil.getDirectory("image"), "${System.currentTimeMillis()}_${source.nameWithoutExtension}.jpg")
        FileOutputStream(target).use { bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, it) }
        bitmap.recycle()
        return target
    }
}
