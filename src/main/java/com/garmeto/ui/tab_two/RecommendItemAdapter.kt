/*
 * Binds a recommended-user row: the photo, the info text, certification icons built from the
 * user's flags, and two optional flex tag lists from routine and detail. Rows are recycled, so
 * each bind clears and rebuilds the icon strip, creates new FlexBoxManager instances and sets each
 * tag list's visibility. Clicks on the row and on both tag lists are registered as child clicks
 * for the owning screen.
 */
package com.garmeto.ui.tab_two

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.utils.EmptyUtils
import com.garmeto.R
import com.garmeto.http.entity.CurRecommendData
import com.garmeto.manager.StatusBean
import com.garmeto.manager.glide.ImageLoader
import com.garmeto.utils.FlexBoxManager
import com.garmeto.widget.CertifyTypesView

class RecommendItemAdapter : BaseQuickAdapter<CurRecommendData, BaseViewHolder>(R.layout.item_list_current_recommend) {

    override fun convert(helper: BaseViewHolder?, item: CurRecommendData?) {
        helper?.apply {
            item?.let {
                ImageLoader.loadNormal(getView(R.id.iv_picture), it.photo, R.mipmap.imageloader_default_long)
                setText(R.id.tv_info, it.userInfo)

                val view_certify_type: CertifyTypesView = getView(com.project.jshl.R.id.view_certify_type)
                // Clearing first stops icons left from a recycled row's previous user from piling
                // up. For example, identity "1", car "0" and vip "1" give the card icon, then the
                // plus icon.
                view_certify_type.removeAllViews()
                if (it.identity == "1"){
                    view_certify_type.addIcon(StatusBean.CertifyType.CARD, view_certify_type)
                }
                if (it.car == "1"){
                    view_certify_type.addIcon(StatusBean.CertifyType.CAR, view_certify_type)
                }
                if (it.house == "1"){
                    view_certify_type.addIcon(StatusBean.CertifyType.HOUSE, view_certify_type)
                }
                if (it.edu == "1"){
                    view_certify_type.addIcon(StatusBean.CertifyType.RECORD, view_certify_type)
                }
                if (it.vip == "1"){
                    view_certify_type.addIcon(StatusBean.CertifyType.PLUS, view_certify_type)
                }

                // setGone shows rv_first only when routine is non-empty and hides it otherwise.
                setGone(R.id.rv_first, EmptyUtils.isNotEmpty(it.routine))
                if (EmptyUtils.isNotEmpty(it.routine)) {
                    val first = FlexBoxManager(mContext, getView(R.id.rv_first))
                    first.setRecyclerView(R.color.flex_F0ECFD, it.routine!!)
                }

                setGone(R.id.rv_next, EmptyUtils.isNotEmpty(it.detail))
                if (EmptyUtils.isNotEmpty(it.detail)) {
                    val next = FlexBoxManager(mContext, getView(R.id.rv_next))
                    next.setRecyclerView(R.color.flex_FFF0F3, it.detail!!)
                }
            }
            // These run even when item is null, so the three views report clicks through the
            // adapter's child-click listener.
            addOnClickListener(R.id.view_parent)
            addOnClickListener(R.id.rv_first)
            addOnClickListener(R.id.rv_next)
        }
    }
}
