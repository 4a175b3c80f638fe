/*
 * Binds AttentionData items to rows of AttentionListFragment's list. Each bind fills in the
 * avatar, the name, an information line, a visit text, an optional PLUS certify icon and a follow
 * button styled by islike. A tap on the avatar opens PersonDetailFragment through the parent
 * AttentionFragment. The chat, say-hi and follow-button views are registered as child clicks with
 * BaseQuickAdapter rather than handled here.
 */
package com.garmeto.ui.tab_five.attention_visitor

import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.Button
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.listener.OnOnceClickListener
import com.common.utils.EmptyUtils
import com.common.utils.StringUtils
import com.common.utils.ViewUtils
import com.project.jshl.R
import com.garmeto.http.entity.AttentionData
import com.garmeto.manager.StatusBean
import com.garmeto.manager.glide.ImageLoader
import com.garmeto.ui.tab_one.PersonDetailFragment
import com.garmeto.widget.CertifyTypesView

class AttentionItemAdapter(var fragment: AttentionListFragment, layoutResId: Int, private var showAttention: Boolean) : BaseQuickAdapter<AttentionData, BaseViewHolder>(layoutResId) {

    /**
     * Converted from 72 dp to pixels once, at construction, and used as both the width and the
     * height for the rounded avatar load.
     */
    private var avatarSize: Float = ViewUtils.dp2px(72f)

    override fun convert(helper: BaseViewHolder?, item: AttentionData?) {
        helper?.apply {
            // The follow button is VISIBLE only when showAttention is true; otherwise it is GONE
            // and takes no space.
            setGone(R.id.btn_attention, showAttention)
            item?.apply {
                val ivAvatar = getView(R.id.iv_avatar) as ImageView
                ImageLoader.loadRound(ivAvatar, photo, avatarSize, avatarSize)
                setText(R.id.tv_name, StringUtils.nullToStr(name))

                // The age, city and income strings are joined with no separator; if all three are
                // empty, the text view is set invisible but keeps its space.
                val strInformation = getAgeStr() + getCityStr() + getIncomeStr()
                setText(R.id.tv_information, strInformation)
                        .setVisible(R.id.tv_information, EmptyUtils.isNotEmpty(strInformation))

                // Null info becomes an empty string, and the view is hidden whenever info is
                // empty.
                setText(com.garmeto.R.id.tv_visitor_times, StringUtils.nullToStr(info))
                        .setVisible(com.garmeto.R.id.tv_visitor_times, EmptyUtils.isNotEmpty(info))

                //认证类型
                val certifyTypesView = getView(R.id.view_certify_type) as CertifyTypesView?
                if (vip == "1" && certifyTypesView != null) {
                    // Only a vip value of exactly "1", with the view present, adds the PLUS icon.
                    certifyTypesView.addIcon(StatusBean.CertifyType.PLUS, certifyTypesView)
                } else {
                    // Rows are recycled, so a non-VIP row clears any icon left from an earlier item.
                    certifyTypesView?.removeAllViews()
                }

                ivAvatar.setOnClickListener(object : OnOnceClickListener() {
                    override fun onOnceClick(v: View?) {
                        // The cast assumes the list fragment sits inside AttentionFragment; any
                        // other parent throws ClassCastException, and no parent throws
                        // NullPointerException.
                        val parentFragment = fragment.parentFragment
                        (parentFragment as AttentionFragment).start(PersonDetailFragment.instance(uid))
                    }
                })
                //设置关注按钮
                val btnAttention = getView(R.id.btn_attention) as Button
                // A recycled row may still hold the button disabled by a pending tap on another row.
                btnAttention.isEnabled = true
                // A value of exactly "1" gets the gray style and the string_btn_not_attention
                // text; any other value, null included, gets the blue-orange style and the
                // string_attention text.
                if (islike == "1") {
                    btnAttention.background = ContextCompat.getDrawable(mContext, com.garmeto.R.drawable.selector_shape_base_gray)
                    btnAttention.text = mContext.getString(com.garmeto.R.string.string_btn_not_attention)
                } else {
                    btnAttention.background = ContextCompat.getDrawable(mContext, com.garmeto.R.drawable.selector_shape_base_blue_orange)
                    btnAttention.text = mContext.getString(com.garmeto.R.string.string_attention)
                }
            }
            // These ids are registered again on every bind, so taps on these views reach the
            // adapter's child-click listener with the row's position.
            addOnClickListener(com.garmeto.R.id.tv_chat)
            addOnClickListener(com.garmeto.R.id.tv_say_hi)
            addOnClickListener(R.id.btn_attention)
        }
    }
}
