/*
 * Binds each PriceData into a price card. The name and total price go into text views, and rname
 * labels the pay button. A non-empty attribute switches the card to a highlighted style and shows
 * the recommend label.
 */
package com.garmeto.ui.tab_five.mine

import android.support.v4.content.ContextCompat
import android.widget.Button
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.utils.EmptyUtils
import com.common.utils.StringUtils
import com.garmeto.R
import com.garmeto.http.entity.PriceData

/**
 * 价格数据适配器
 */
class PayItemAdapter(layoutResId: Int, list: List<PriceData>?): BaseQuickAdapter<PriceData, BaseViewHolder>(layoutResId, list) {

    override fun convert(helper: BaseViewHolder?, item: PriceData?) {
        helper?.run {
            // A null item leaves the recycled views unchanged, but the pay button's click listener
            // is still registered below.
            item?.run {
                setText(R.id.tv_times, StringUtils.nullToStr(name))

                setText(R.id.tv_total_price, StringUtils.nullToStr(totalprice))

                val btnPay = getView<Button>(com.project.jshl.R.id.btn_pay)

                btnPay.text = StringUtils.nullToStr(rname)

                //判断是否有推荐标签
                if (EmptyUtils.isNotEmpty(attribute)){
                    itemView.background = ContextCompat.getDrawable(mContext,R.drawable.shape_frame_r_34_blue)
                    btnPay.background = ContextCompat.getDrawable(mContext,R.drawable.selector_r_34_blue_orange)
                    setText(R.id.tv_recommend, attribute)
                        .setGone(R.id.tv_recommend, true)
                }else{
                    itemView.background = ContextCompat.getDrawable(mContext,R.drawable.shape_frame_r_34_gold)
                    btnPay.background = ContextCompat.getDrawable(mContext,R.drawable.selector_r_34_gold)
                    setGone(R.id.tv_recommend, false)
                }

            }
            // Sends pay-button taps to the adapter's item-child click listener, not to the
            // whole-row listener.
            addOnClickListener(com.project.jshl.R.id.btn_pay)
        }
    }
}
