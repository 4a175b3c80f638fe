/*
 * Shows a picture slot holding either a default drawable or an uploaded image, and keeps its
 * upload text and delete button in step with which one is shown. setPictureData is the single way
 * content changes: an Int is treated as the empty default and remembered, and a String is treated
 * as an uploaded image. Tapping the upload text only calls pictureViewClick, so the host picks the
 * image and then calls setPictureData with the result. submit locks or unlocks the controls while
 * a form is being sent.
 */
package com.garmeto.ui.tab_five.certify.widget

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.common.listener.OnOnceClickListener
import com.common.utils.ViewUtils
import com.garmeto.R
import com.garmeto.manager.glide.ImageLoader

/**
 * <p>图片上传view</p>
 */
class PictureUploadView : ConstraintLayout {
    private lateinit var mContext: Context
    private var ivPicture: ImageView? = null
    private var tvUpload: TextView? = null
    private var ivDelete: ImageView? = null
    /**
     * True only after the most recent Int-or-String call to setPictureData passed a String; calls
     * with other types leave it unchanged.
     */
    private var hasImageStr = false
    /**
     * Last Int passed to setPictureData; the delete button restores it. It stays 0 until an Int
     * arrives.
     */
    private var defaultImageRes = 0

    var pictureViewClick: ViewClick? = null

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    private fun initView(context: Context?) {
        // A null context throws here, before anything is inflated.
        mContext = context!!
        val view = inflate(context, R.layout.view_picture_upload, this)
        ivPicture = view.findViewById(R.id.iv_picture)
        tvUpload = view.findViewById(R.id.tv_upload)
        ivDelete = view.findViewById(R.id.iv_delete)

        tvUpload?.setOnClickListener(listener)
        ivDelete?.setOnClickListener(listener)
    }

    private val listener = object : OnOnceClickListener() {
        override fun onOnceClick(v: View?) {
            when (v) {
                tvUpload -> {
                    pictureViewClick?.upLoad()
                }
                ivDelete -> {
                    // Delete goes through setPictureData with an Int, so the same call also hides
                    // the delete button, clears hasImageStr and resets the upload text.
                    setPictureData(defaultImageRes)
                }
                else -> {
                }
            }
        }
    }

    fun setPictureData(image: Any?) {
        // The image is loaded before the type check, so a value of any type reaches ImageLoader,
        // but only an Int or a String updates the controls.
        ImageLoader.loadNormal(ivPicture!!, image)

        if (image is Int) { //true 是drawable中的默认图片 ，false 是url中的上传图片
            this.defaultImageRes = image
            hasImageStr = false
            ViewUtils.setViewVisible(false, ivDelete)
            tvUpload?.setText(R.string.string_click_upload)
        } else if (image is String) {
            hasImageStr = true
            ViewUtils.setViewVisible(true, ivDelete)
            tvUpload?.setText(R.string.string_upload_again)
        }
    }

    /**
     * submit(false) shows the delete button even while only the default image is displayed, so the
     * visibility no longer matches hasImageStr.
     */
    fun submit(isSubmit: Boolean){
        if (isSubmit){
            isEnabled = false
            ViewUtils.setViewVisible(false, tvUpload)
            ViewUtils.setViewVisible(false, ivDelete)
        } else{
            isEnabled = true
            ViewUtils.setViewVisible(true, tvUpload)
            ViewUtils.setViewVisible(true, ivDelete)
        }
    }

    fun hasImageStr(): Boolean {
        return hasImageStr
    }

    interface ViewClick {
        fun upLoad()
    }
}
