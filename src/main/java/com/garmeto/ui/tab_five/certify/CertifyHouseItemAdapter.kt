/*
 * Binds OtherCertifyData records into CertifyHouseView rows for the house certification list,
 * extending BaseCertifyPicturesItemAdapter. convert fills the pictures, header text and name, and
 * uses the record's status to decide whether the header can be submitted. setCheckViewHeader
 * attaches a one-option picker to the header; it stores the choice in itemTextStr and notifies
 * itemClick.
 */
package com.garmeto.ui.tab_five.certify

import com.chad.library.adapter.base.BaseViewHolder
import com.common.listener.OnOnceClickListener
import com.common.utils.BottomPickerUtils
import com.common.utils.EmptyUtils
import com.common.utils.StringUtils
import com.garmeto.R
import com.garmeto.http.entity.OtherCertifyData
import com.garmeto.ui.tab_five.certify.widget.BaseCertifyItemView
import com.garmeto.ui.tab_five.certify.widget.CertifyHouseView
import android.view.View

class CertifyHouseItemAdapter : BaseCertifyPicturesItemAdapter<OtherCertifyData>(R.layout.item_list_certify_house) {

    override fun convert(helper: BaseViewHolder?, item: OtherCertifyData?) {
        // The base convert runs first, and the fields below are then set on the card it bound.
        super.convert(helper, item)
        helper?.let {
            item?.let {
                val cardView = helper.getView<CertifyHouseView>(R.id.view_certify)
                // The picture rule matches CertifyHouseFragment.addItem: index 0 is the front, and
                // index 1 is the hand picture only when the list has at least two entries.
                if (EmptyUtils.isNotEmpty(item.img)) {
                    cardView.setPictureImage(StringUtils.nullToStr(item.img?.get(0) ?: ""))
                    if ((item.img?.size ?: 0) > 1) {
                        cardView.setPictureHandImage(StringUtils.nullToStr(item.img?.get(1) ?: ""))
                    }
                }
                // Null str_one or str_two values are passed to nullToStr with a single space as
                // the fallback argument.
                cardView.setHeaderResultText(StringUtils.nullToStr(item.str_one, " "))
                cardView.setNameStr(StringUtils.nullToStr(item.str_two, " "))
                // Status "1" or "4" passes false to headerSubmit. Every other status, including
                // null, passes true.
                if ("1" == item.status || "4" == item.status) {
                    cardView.headerSubmit(false)
                } else {
                    cardView.headerSubmit(true)
                }
            }
        }
    }

    override fun setCheckViewHeader(view: BaseCertifyItemView?) {
        // The picker list holds the single option "1", so the selected index is always 0 and
        // list[it] is always "1".
        val list = arrayListOf("1")
        view?.let {
            it.headerClick(object : OnOnceClickListener() {
                override fun onOnceClick(v: View?) {
                    BottomPickerUtils.showOptionPicker(mContext, list, object : BottomPickerUtils.OptionPickerCallback {
                        override fun onOptionSelect(it: Int) {
                            view.setHeaderResultText(list[it])
                            itemTextStr = list[it]
                            // After the choice is stored, itemClick, when set, receives
                            // inputComplete with the same view.
                            itemClick?.inputComplete(view)
                        }
                    })
                }
            })
        }
    }
}
