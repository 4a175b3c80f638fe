/*
 * Binds the certification card row and turns its header into a bottom option picker of identity
 * types read from DataCenter's key-value data.
 */
package com.garmeto.ui.tab_five.certify

import android.view.View
import com.common.listener.OnOnceClickListener
import com.common.utils.BottomPickerUtils
import com.garmeto.R
import com.garmeto.http.DataCenter
import com.garmeto.ui.tab_five.certify.widget.BaseCertifyItemView

class CertifyCardItemAdapter : BaseCertifyPicturesItemAdapter<String>(R.layout.item_list_certify_card) {

    /**
     * Names are collected in the order of identity, so picker index it maps to identity[it].
     * Choosing one shows the name, stores that entry's id as itemTextStr, which the fragment
     * submits as the type, and reports the row through itemClick.
     */
    override fun setCheckViewHeader(view: BaseCertifyItemView?) {
        val keyValueData = DataCenter.getInstance().keyValueData
        val identity = keyValueData?.identity
        val list = ArrayList<String?>()
        identity?.forEach { list.add(it.name) }
        view?.headerClick(object : OnOnceClickListener() {
            override fun onOnceClick(v: View?) {
                BottomPickerUtils.showOptionPicker(mContext, list, object : BottomPickerUtils.OptionPickerCallback{
                    override fun onOptionSelect(it: Int) {
                        view.setHeaderResultText(list[it] as String)
                        itemTextStr = identity!![it].id
                        itemClick?.inputComplete(view)
                    }

                })

            }
        })
    }
}
