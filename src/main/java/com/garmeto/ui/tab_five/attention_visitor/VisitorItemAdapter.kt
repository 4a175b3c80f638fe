/*
 * Binds each VisitorData to a visitor row: avatar, name, VIP icon, info line, a visit-count
 * sentence and a new-visit marker. The isMain flag switches the wording and the marker for the
 * list where others viewed the user. Avatar taps open the visitor's profile through the host
 * fragment's parent. Chat and say-hi taps are only registered here and are handled by the owning
 * fragment's child-click listener.
 */
package com.garmeto.ui.tab_five.attention_visitor

import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.listener.OnOnceClickListener
import com.common.utils.SpannableStringUtils
import com.common.utils.StringUtils
import com.common.utils.ViewUtils
import com.project.jshl.R
import com.garmeto.http.entity.VisitorData
import com.garmeto.manager.StatusBean
import com.garmeto.manager.glide.ImageLoader
import com.garmeto.ui.tab_one.PersonDetailFragment
import com.garmeto.widget.CertifyTypesView

class VisitorItemAdapter(layoutResId: Int, private var isMain: Boolean, val fragment: VisitorListFragment) :
        BaseQuickAdapter<VisitorData, BaseViewHolder>(layoutResId) {

    /**
     * The avatar's target size, 48dp converted to pixels once, is used as both width and height
     * for every row.
     */
    private var mSize = ViewUtils.dp2px(48f)
    override fun convert(helper: BaseViewHolder?, item: VisitorData?) {
        helper?.let {
            // The follow button is hidden on every bind, so a recycled row never shows it.
            helper.setVisible(R.id.btn_attention, false)
            item?.let {
                val imageView = helper.getView<ImageView>(R.id.iv_avatar)
                ImageLoader.loadNormal(imageView, item.photo, mSize, mSize, com.garmeto.R.mipmap.image_default)
                helper.setText(R.id.tv_name, StringUtils.nullToStr(item.name))
                // Only vip equal to "1" adds the PLUS icon. Other values clear any icon left from an
                // earlier item of a recycled row.
                val certifyView = helper.getView<CertifyTypesView>(R.id.view_certify_type)
                if (item.vip == "1") {
                    certifyView.addIcon(StatusBean.CertifyType.PLUS, certifyView)
                } else {
                    certifyView.removeAllViews()
                }
                helper.setText(R.id.tv_information, item.userInfo)

                // The count sits in red between a fixed prefix and this suffix, and a null count
                // shows as "0".
                val str = if (isMain) "次查看你的资料" else "次查看TA的资料"
                val tv = helper.getView<TextView>(com.garmeto.R.id.tv_visitor_times)
                //创建样式
                val builder = SpannableStringUtils.getBuilder("第")
                    .append(StringUtils.nullToStr(item.count, "0"))
                    .setForegroundColor(ContextCompat.getColor(mContext, com.garmeto.R.color.red))
                    .append(str)
                    .create()
                tv.text = builder

                // setGone shows the marker only when status is 1 in the isMain list, and it hides
                // the marker in every other case.
                helper.setGone(com.garmeto.R.id.iv_isNew, item.status == 1 && isMain)

                // The cast needs the owning fragment's parent to be a VisitorFragment. The
                // once-click listener keeps repeated taps from opening several profile screens.
                imageView.setOnClickListener(object : OnOnceClickListener() {
                    override fun onOnceClick(v: View?) {
                        (fragment.parentFragment as VisitorFragment).start(PersonDetailFragment.instance(item.uid))
                    }
                })

            }

            // These are registered even when item is null, so the two buttons always report clicks
            // to the fragment's child-click listener.
            helper.addOnClickListener(com.garmeto.R.id.tv_chat)
            helper.addOnClickListener(com.garmeto.R.id.tv_say_hi)
        }
    }
}
