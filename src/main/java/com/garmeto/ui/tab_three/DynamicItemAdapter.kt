/*
 * Binds each DynamicData into a feed row with the avatar, name, an age/city/time line, a
 * certification icon, nine-grid images, a topic, like and comment counts, and the text with a
 * read-more hint. Whether to show the read-more hint is decided after layout, in a posted block
 * that checks whether the last line is ellipsized. For the signed-in user's own posts whose status
 * is not "2", the more button is hidden and a status label is shown instead. Praise, comment and
 * more taps are registered as child clicks, and image taps open ImagePagerActivity.
 */
package com.garmeto.ui.tab_three

import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.utils.EmptyUtils
import com.common.utils.SpannableStringUtils
import com.common.utils.StringUtils
import com.common.utils.ViewUtils
import com.project.jshl.R
import com.garmeto.http.DataCenter
import com.garmeto.http.entity.DynamicData
import com.garmeto.manager.StatusBean
import com.garmeto.manager.glide.ImageLoader
import com.garmeto.widget.CertifyTypesView
import com.garmeto.widget.ninegrid.NineGridView
import com.garmeto.widget.ninegrid.NineImageAdapter
import com.jchou.imagereview.ui.ImagePagerActivity

class DynamicItemAdapter(layoutResId: Int) : BaseQuickAdapter<DynamicData, BaseViewHolder>(layoutResId) {

    /**
     * Copies the strings into a new ArrayList, which is handed to the nine-grid adapter.
     */
    private fun formatList(strList: List<String>): List<String> {
        val list = ArrayList<String>()
        strList.forEach { list.add(it) }
        return list
    }

    /**
     * A 48dp avatar converted to pixels, used for both width and height.
     */
    private var avatarSize = ViewUtils.dp2px(48f)

    override fun convert(helper: BaseViewHolder?, item: DynamicData?) {
        helper?.run {
            val ivAvatar = getView<ImageView>(R.id.iv_avatar)
            val ninePic = getView<NineGridView>(com.garmeto.R.id.view_pictures)
            val describe = getView<TextView>(R.id.tv_describe)
            item?.let {
                ImageLoader.loadNormal(ivAvatar, it.photo, avatarSize, avatarSize, com.garmeto.R.mipmap.image_default)
                setText(R.id.tv_name, it.name)
                describe.text = it.content

                //部分不同颜色
                val descriptionText = SpannableStringUtils.getBuilder("${it.ageStr}, ${it.cityStr}")
                        .setForegroundColor(ContextCompat.getColor(mContext, com.garmeto.R.color.text_content))
                        .append("      ${it.addTimeStr}")
                        .create()

                // The styled line holds age and city, then the post time after six spaces.
                val tvInformation = getView<TextView>(R.id.tv_information)
                tvInformation.text = descriptionText

                //认证类型
                val vipView = getView<CertifyTypesView>(R.id.view_certify_type)
                // The icon shows for vip "1" only. Clearing it in all other cases keeps a recycled
                // row from showing a previous item's icon.
                if (it.vip == "1")
                    vipView.addIcon(StatusBean.CertifyType.PLUS, vipView as LinearLayout)
                else
                    vipView.removeAllViews()
                //图片
                if (EmptyUtils.isNotEmpty(it.img)) {
                    // setSingleImageSize gives the case of a single image a 212dp square size.
                    ninePic.setSingleImageSize(ViewUtils.dp2px(212f).toInt(), ViewUtils.dp2px(212f).toInt())
                    ninePic.visibility = View.VISIBLE
                    // A fresh adapter is set on every bind. Without images the grid is set to
                    // GONE.
                    ninePic.adapter = NineImageAdapter(mContext, formatList(it.img!!))
                } else
                    ninePic.visibility = View.GONE

                //话题
                if (EmptyUtils.isEmpty(item.topic_title))
                    // setGone(id, false) hides the view, so the topic label appears only when
                    // topic_title is non-empty.
                    setGone(com.garmeto.R.id.tv_topic_name, false)
                else
                    setGone(com.garmeto.R.id.tv_topic_name, true).setText(com.garmeto.R.id.tv_topic_name, it.topic_title)

                setText(com.garmeto.R.id.tv_praise_num, it.zanNumStr)
                        .setText(com.garmeto.R.id.tv_comment_num, it.commentNumStr)
                val ivPraise = getView<ImageView>(com.garmeto.R.id.icon_praise)
                // A liked item ("1") tints the icon and count orange. Otherwise the tint is
                // cleared and the count is black, so a recycled row never keeps another item's
                // liked colour.
                if (it.iszan == "1") {
                    ivPraise.setColorFilter(ContextCompat.getColor(mContext, com.garmeto.R.color.orange))
                    setTextColor(com.garmeto.R.id.tv_praise_num, ContextCompat.getColor(mContext, com.garmeto.R.color.orange))
                } else {
                    setTextColor(com.garmeto.R.id.tv_praise_num, ContextCompat.getColor(mContext, com.garmeto.R.color.black))
                    ivPraise.clearColorFilter()
                }
                //内容
                if (EmptyUtils.isNotEmpty(it.content)) {
                    describe.visibility = View.VISIBLE
                    describe.text = it.content
                    // Ellipsis is known only after layout, so the check is posted. A text cut off
                    // at its line limit gives the last line an ellipsis count above 0, and
                    // tv_read_more is shown.
                    describe.post {
                        if (describe.layout != null) {
                            val ellipsisCount = describe.layout.getEllipsisCount(describe.lineCount - 1)
                            setGone(com.garmeto.R.id.tv_read_more, ellipsisCount > 0)
                        } else {
                            // If there is still no layout when the posted block runs, both the
                            // text and the hint are hidden.
                            describe.visibility = View.GONE
                            setGone(com.garmeto.R.id.tv_read_more, false)
                        }
                    }
                } else {
                    describe.visibility = View.GONE
                    setGone(com.garmeto.R.id.tv_read_more, false)
                }

                //状态
                if (it.uid == DataCenter.instance.uid && it.status != "2") {
                    // For an own post not in status "2", the more button is hidden and a status
                    // label is shown. The label is PictureStatusType at status minus one: "1"
                    // gives index 0, "3" gives index 2, and a null status is read as "3".
                    setGone(R.id.iv_more, false)
                    setGone(com.garmeto.R.id.tv_status, true)
                            .setText(com.garmeto.R.id.tv_status, StatusBean.PictureStatusType.values()[StringUtils.nullToStr(it.status, "3").toInt() - 1].str)
                } else {
                    // Other users' posts, and own posts with status "2", show the more button and
                    // no status label.
                    setGone(R.id.iv_more, true)
                    setGone(com.garmeto.R.id.tv_status, false)
                }
            }
            // A tap opens the image pager at the tapped index, passing the item's image list and
            // the grid's image views.
            ninePic.setOnImageClickListener { position, _ -> ImagePagerActivity.startImagePage(mContext, item?.img as ArrayList<String>, position, ninePic.imageViews) }
            // These three are child clicks, reported through BaseQuickAdapter's item child click
            // listener.
            addOnClickListener(com.garmeto.R.id.ll_praise)
            addOnClickListener(com.garmeto.R.id.ll_comment)
            addOnClickListener(R.id.iv_more)
        }
    }

}
