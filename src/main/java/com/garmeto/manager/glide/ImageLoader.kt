/*
 * Wraps Glide image loading and Matisse image picking behind one singleton. Both picker methods
 * first ask for storage and camera permissions through RxPermissions, then start Matisse from the
 * fragment with request code 26, so picks come back through that fragment's result callback. The
 * load overloads funnel into the five-argument loadNormal. It builds RequestOptions (resource disk
 * caching, an optional placeholder, an optional dp size override) and passes the target through
 * getPath, which rewrites asset and file prefixes. The cache helpers clear Glide's disk cache off
 * the main thread, clear its memory cache on it, and report the disk cache size as text.
 */
package com.garmeto.manager.glide

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.os.Looper
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.common.base.BaseViewFragment
import com.common.utils.ContextUtils
import com.common.utils.EmptyUtils
import com.common.utils.StringUtils
import com.common.utils.ViewUtils
import com.common.widget.SelectableRoundedImageView
import com.matisse.Matisse
import com.matisse.MimeTypeManager
import com.matisse.entity.CaptureStrategy
import com.matisse.utils.Platform
import com.tbruyelle.rxpermissions2.RxPermissions
import com.garmeto.R
import com.garmeto.ui.tab_five.edit.GlideEngine
import java.io.File

/**
 * @describe：
 * 使用第三方图片加载库Glide.
 */
object ImageLoader {


    /**
     * Picks one image with camera capture enabled. Matisse opens only if both permissions are
     * granted; a denial does nothing. activity!! throws if the fragment is not attached. With
     * isSquareCrop the crop frame is a 320dp square; otherwise both crop sizes are 0 and cropping
     * is off.
     */
    @SuppressLint("CheckResult")
    fun openMatisse(fragment: BaseViewFragment, isSquareCrop: Boolean = true) {
        val activity = fragment.activity
        RxPermissions(activity!!)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .subscribe { granted ->
                    if (granted) {
                        Matisse.from(fragment)
                                .choose(MimeTypeManager.ofImage(), false)
                                .theme(R.style.Matisse_STYLE)
                                .capture(true)
                                .setStatusIsDark(true)
                                .showSingleMediaType(true)
                                .isCrop(isSquareCrop)
                                .cropFocusWidth(if (isSquareCrop) ViewUtils.dp2px(320f).toInt() else 0)
                                .cropFocusHeight(if (isSquareCrop) ViewUtils.dp2px(320f).toInt() else 0)
                            .countable(false)
                                .captureStrategy(CaptureStrategy(true, Platform.getPackageName(fragment.context) + ".fileprovider"))
                                .maxSelectable(1)
                                .gridExpectedSize(fragment.resources.getDimensionPixelSize(R.dimen.grid_expected_size))
                                .originalEnable(false)
                                .restrictOrientation(1)
                                .imageEngine(GlideEngine())
                                .maxOriginalSize(10)
                                .forResult(26)
                    }
                }
    }

    /**
     * Same flow as openMatisse but numbered, uncropped, and up to maxCount images. It reuses
     * request code 26, so the caller cannot tell the two pickers apart by code.
     */
    @SuppressLint("CheckResult")
    fun openMatisseMulti(fragment: BaseViewFragment,maxCount:Int) {
        val activity = fragment.activity
        RxPermissions(activity!!)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .subscribe { granted ->
                    if (granted) {
                        Matisse.from(fragment)
                                .choose(MimeTypeManager.ofImage(), false)
                                .theme(R.style.Matisse_STYLE)
                                .countable(true)
                            .capture(true)
                                .setStatusIsDark(true)
                                .isCrop(false)
                                .showSingleMediaType(true)
                                .captureStrategy(CaptureStrategy(true, Platform.getPackageName(fragment.context) + ".fileprovider"))
                                .maxSelectable(maxCount)
                                .gridExpectedSize(fragment.resources.getDimensionPixelSize(R.dimen.grid_expected_size))
                                .originalEnable(false)
                                .restrictOrientation(1)
                                .imageEngine(GlideEngine())
                                .maxOriginalSize(10)
                            .forResult(26)
                    }
                }
    }


    /**
     * Decodes as a Bitmap and shows a half-resolution thumbnail first. It sets no placeholder and
     * skips getPath, so a null value goes straight to Glide.
     */
    fun loadNormalNone(view: ImageView, value: Any?) {
        Glide.with(view.context).asBitmap().load(value).thumbnail(0.5f).into(view)
    }

    /**
     * Paused requests stay paused until resumeLoad is called with the same context, so the two
     * calls should be paired.
     */
    fun pauseLoad(context: Context) {
        Glide.with(context).pauseRequests()
    }

    fun resumeLoad(context: Context) {
        Glide.with(context).resumeRequests()
    }

    /**
     * 加载圆角图片，默认圆角为1dp
     *
     * @param url
     * @param widthDp
     * @param heightDp
     */
    fun loadRound(imageView: ImageView, url: Any?, widthDp: Float, heightDp: Float) {
        // Passes corner size 0. The five-argument overload turns that into 1dp, which is where the
        // documented default comes from.
        loadRound(imageView, url, 0f, widthDp, heightDp)
    }


    /**
     * 加载圆角图片
     * @param imageView
     * @param url
     * @param cornerSizeDp    圆角的半径(dp)
     * @param widthDp
     * @param heightDp
     */
    fun loadRound(imageView: ImageView, url: Any?, cornerSizeDp: Float, widthDp: Float, heightDp: Float) {
        var mCornerSize = cornerSizeDp
        // Corners are applied only to SelectableRoundedImageView. Any other ImageView loads
        // unrounded, and cornerSizeDp is ignored.
        if (imageView is SelectableRoundedImageView) {
            if (mCornerSize == 0f) {
                mCornerSize = 1f
            }
            imageView.setCornerRadiiDP(mCornerSize, mCornerSize, mCornerSize, mCornerSize)
        }
        // Always uses the default placeholder for both loading and error.
        loadNormal(imageView, url, widthDp, heightDp, R.mipmap.imageloader_default)
    }

    /**
     * 加载原图
     *
     * @param url
     * @param imageView
     */
    fun loadNormal(imageView: ImageView, url: Any?) {
        // Zero sizes mean no override, so Glide sizes the image from the view.
        loadNormal(imageView, url, 0f, 0f, R.mipmap.imageloader_default)
    }


    /**
     * 加载原图
     *
     * @param url
     * @param imageView
     */
    fun loadNormal(imageView: ImageView, url: Any?, placeholder: Int) {
        loadNormal(imageView, url, 0f, 0f, placeholder)
    }

    /**
     * 加载原图
     * @param imageView
     * @param url
     * @param widthDp
     * @param heightDp
     * @param placeholder ：图片占位Res，-1为禁用
     */
    @SuppressLint("CheckResult")
    fun loadNormal(imageView: ImageView, url: Any?, widthDp: Float, heightDp: Float, placeholder: Int) {
        // RESOURCE caches only the decoded, transformed result on disk, not the source data.
        val options = RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)
        // A placeholder of -1 leaves both the placeholder and the error image unset.
        if (placeholder != -1) {
            options.placeholder(placeholder)
                .error(placeholder)
        }
        // If only the width is positive, the single-argument override uses that value for both
        // sides. For example, widthDp 100 and heightDp 0 requests a square of dp2px(100) pixels. A
        // height alone is ignored.
        if (widthDp > 0 && heightDp > 0) {
            options.override(
                ViewUtils.dp2px(widthDp).toInt(),
                ViewUtils.dp2px(heightDp).toInt()
            )
        } else if (widthDp > 0) {
            options.override(
                ViewUtils.dp2px(widthDp).toInt()
            )
        }
        // thumbnail(0.5f) shows a half-resolution copy until the full-size image arrives.
        Glide.with(imageView.context).load(getPath(url, imageView)).thumbnail(0.5f).apply(options).into(imageView)
    }


    /**
     * 加载原图
     *
     * @param url
     * @param imageView
     */
    fun loadNormalWithoutOptions(imageView: ImageView, url: Any) {
        // Skips placeholders, caching options and the thumbnail, but still normalises the path
        // through getPath.
        Glide.with(imageView.context)
            .load(getPath(url, imageView))
            .into(imageView)
    }

    /**
     * 获得真实路径
     *
     * @param path
     * @param imageView:加载图片View，上下文不为空正常返回，为空返回 ""，防止崩溃
     * @return
     */
    private fun getPath(path: Any?, imageView: ImageView): Any? {
        // If EmptyUtils treats the view as empty, this returns "". Otherwise strings are
        // rewritten, null becomes "", and other types such as Int resources, Files or Uris pass
        // through unchanged.
        var path = path
        if (EmptyUtils.isNotEmpty(imageView)) {
            if (path is String) {
                path = checkPath(path)
            } else if (path == null) {
                path = ""
            }
        } else {
            path = ""
        }
        return path
    }

    private fun checkPath(path: String): String {
        var path = path
        if (path.startsWith("assets://")) {
            path = path.replace("assets://".toRegex(), "asset:/")
        } else if (path.startsWith("file:///")) {
            path = path.replace("file:///", "file:/")
        }
        return StringUtils.nullToStr(path)
    }

    /**
     * 清除图片磁盘缓存和内存缓存
     *
     * @param context
     */
    fun clear(context: Context) {
        // On the main thread, disk clearing runs on a new thread, so it may still be in progress
        // when this returns.
        clearImageDiskCache(context)
        clearImageMemoryCache(context)
    }

    private fun clearImageDiskCache(context: Context) {
        try {
            // Glide's clearDiskCache must not run on the main thread, so from the main thread it
            // is started on a separate thread.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Thread { Glide.get(context.getApplicationContext()).clearDiskCache() }.start()
            } else {
                Glide.get(context.getApplicationContext()).clearDiskCache()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun clearImageMemoryCache(context: Context) {
        try {
            // Glide's clearMemory must run on the main thread. Called from any other thread, this
            // step does nothing.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Glide.get(context.getApplicationContext()).clearMemory()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * Formats the folder size of Glide's photo cache directory, falling back to File("") if there
     * is none. Any exception, including a null app context hitting !!, is printed and yields "".
     */
    fun getCacheSize(): String {
        try {
            return StringUtils.getFormatSize(
                StringUtils.getFolderSize(
                    Glide.getPhotoCacheDir(ContextUtils.getAppContext()!!
                    ) ?: File("")
                )
            );
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return "";
    }
}
