/*
 * Car certification row. It uses the view_certify_car layout, puts img_car_upload_default into the
 * single picture slot, and sets the car title with the choose prompt as the header result.
 */
package com.garmeto.ui.tab_five.certify.widget

import android.content.Context
import android.util.AttributeSet

import com.garmeto.R

class CertifyCarView : CertifyPictureView {

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        mPicture?.apply {
            setPictureData(R.mipmap.img_car_upload_default)
        }
        initHeaderData(R.string.string_certify_car_title, R.string.string_choose)
    }

    override val certifyRes: Int
        get() = R.layout.view_certify_car
}
