/*
 * Binds OtherCertifyData rows into CertifyRecordView cards. Rows with a status other than "0" are
 * filled from str_one, str_two and the image list, and their header is put into submitted mode.
 * setCheckViewHeader attaches an education picker that stores the 1-based choice in itemTextStr
 * and reports completion through itemClick.
 */
package com.garmeto.ui.tab_five.certify

import android.view.View

import com.chad.library.adapter.base.BaseViewHolder
import com.common.listener.OnOnceClickListener
import com.common.utils.BottomPickerUtils
import com.common.utils.EmptyUtils
import com.common.utils.StringUtils
import com.garmeto.R
import com.garmeto.http.entity.OtherCertifyData
import com.garmeto.ui.tab_five.certify.widget.BaseCertifyItemView
import com.garmeto.ui.tab_five.certify.widget.CertifyRecordView

class CertifyRecordItemAdapter : BaseCertifyPicturesItemAdapter<OtherCertifyData>(R.layout.item_list_certify_record) {
    override fun convert(helper: BaseViewHolder?, item: OtherCertifyData?) {
        super.convert(helper, item)
        //状态不为0
        if(item != null && item.status != "0")helper?.getView<CertifyRecordView>(R.id.view_certify)?.apply {
            // Null text falls back to a single space rather than an empty string.
            setHeaderResultText(StringUtils.nullToStr(item.str_one," "))
            setNameStr(StringUtils.nullToStr(item.str_two," "))
            if(EmptyUtils.isNotEmpty(item.img)){
                setPictureImage(StringUtils.nullToStr(item.img?.get(0) ?: ""))
                // The hand image is set only when a second image address exists.
                if(item.img?.size?:0>1)setPictureHandImage(StringUtils.nullToStr(item.img?.get(1) ?: ""))
            }
            headerSubmit(true)
        }
    }

    override fun setCheckViewHeader(view: BaseCertifyItemView?) {
        val list = arrayListOf("博士以上","博士","硕士",
                "大学本科","专科","高职","高中","初中","小学","无学历")
        view?.headerClick(object : OnOnceClickListener() {
            override fun onOnceClick(v: View?) {
                BottomPickerUtils.showOptionPicker(mContext, list) { index ->
                    view.setHeaderResultText(list[index])
                    //存储结果
                    itemTextStr = "${index + 1}"
                    //提交改变状态
                    itemClick?.inputComplete(view)
                }
            }
        })
    }
}
