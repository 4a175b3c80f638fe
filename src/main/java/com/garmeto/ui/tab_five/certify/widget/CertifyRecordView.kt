/*
 * Record certification row. It keeps view_certify_record as its layout, fills the two picture
 * slots with img_card_upload_default and img_card_hand_upload_default, and sets the record title
 * with the choose prompt as the header result.
 */
package com.garmeto.ui.tab_five.certify.widget

import android.content.Context
import android.util.AttributeSet

import com.garmeto.R

class CertifyRecordView : CertifyPictureView {

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        mPicture?.apply {
            setPictureData(R.mipmap.img_card_upload_default)
        }
        mPictureHand?.apply {
            setPictureData(R.mipmap.img_card_hand_upload_default)
        }
        initHeaderData(R.string.string_certify_record_title, R.string.string_choose)
    }
    override val certifyRes: Int
        get() = R.layout.view_certify_record
}
