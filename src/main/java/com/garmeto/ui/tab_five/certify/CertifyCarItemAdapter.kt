/*
 * Binds OtherCertifyData rows into CertifyCarView cells for the vehicle certification list. For a
 * row whose status is not "0", convert fills the header from str_one, the name from str_two and
 * the picture from the first image, then calls headerSubmit(true). setCheckViewHeader wires a
 * header to a one-option picker that stores the choice in itemTextStr and reports it through
 * itemClick.
 */
package com.garmeto.ui.tab_five.certify

import android.view.View

import com.chad.library.adapter.base.BaseViewHolder
import com.common.listener.OnOnceClickListener
import com.common.utils.BottomPickerUtils
import com.common.utils.StringUtils
import com.garmeto.R
import com.garmeto.http.entity.OtherCertifyData
import com.garmeto.ui.tab_five.certify.widget.BaseCertifyItemView
import com.garmeto.ui.tab_five.certify.widget.CertifyCarView

/**
 * @description 车辆认证
 */
class CertifyCarItemAdapter : BaseCertifyPicturesItemAdapter<OtherCertifyData>(R.layout.item_list_certify_car) {

    override fun convert(helper: BaseViewHolder?, item: OtherCertifyData?) {
        super.convert(helper, item)
        // Null rows and rows with status "0" keep only what the base convert set.
        if (helper != null && item != null && item.status!="0") {
            val mCertifyCarView= helper.getView<CertifyCarView>(R.id.view_certify)
            mCertifyCarView.setHeaderResultText(StringUtils.nullToStr(item.str_one, " "))
            mCertifyCarView.setNameStr(StringUtils.nullToStr(item.str_two, " "))
            // getOrNull(0) gives null for an empty image list, which becomes "".
            mCertifyCarView.setPictureImage(StringUtils.nullToStr(item.img?.getOrNull(0)?:""))
            mCertifyCarView.headerSubmit(true)
        }
    }



    override fun setCheckViewHeader(view: BaseCertifyItemView?) {
        // Index i from the picker always refers to this one-element list, so a selection stores
        // "1".
        val list= arrayListOf("1")
        view?.headerClick(object : OnOnceClickListener(){
            override fun onOnceClick(v: View?) {
                BottomPickerUtils.showOptionPicker(mContext,list,object : BottomPickerUtils.OptionPickerCallback{
                    override fun onOptionSelect(i: Int) {
                        view.setHeaderResultText(list[i])
                        itemTextStr=list[i]
                        // This tells the listener that the item's input has changed; if itemClick
                        // is null, no listener is notified.
                        itemClick?.inputComplete(view)
                    }
                })
            }
        })
    }


}
