package com.garmeto.ui.tabcommon.open

import android.support.v7.widget.AppCompatCheckBox
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.base.BaseViewFragment
import com.common.utils.EmptyUtils
import com.common.utils.ViewUtils
import com.common.widget.SelectableRoundedImageView
import com.garmeto.R
import com.garmeto.http.entity.RecommendSectionData
import com.garmeto.manager.glide.ImageLoader

class RecommendHelloItemAdapter(mActivity: BaseViewFragment) : BaseSectionQuickAdapter<RecommendSectionData, BaseViewHolder>(R.layout.item_list_recommend, R.layout.item_list_text, null) {

    /**
     * Four avatars share a row after 32dp and 18dp are taken off the screen width. At 1080px wide
     * and density 3, that is (1080 - 96 - 54) / 4 ≈ 232px. The fragment must be attached when this
     * is built, or activity!! throws.
     */
    private var itemSize = (ViewUtils.getScreenWidth(mActivity.activity!!) - ViewUtils.dp2px(32F) - ViewUtils.dp2px(18F)).div(4)

    /**
     * 已选中的用户bid集合
     */
    var checkedItem: ArrayList<String> = ArrayList()

    /**
     * Ids of items bound before: only an item's first bind checks it.
     */
    private val boundItem = HashSet<String?>()

    /**
     * Section header rows only show the header text.
     */
    override fun convertHead(helper: BaseViewHolder?, item: RecommendSectionData?) {
        helper?.setText(com.project.jshl.R.id.tv_herder_text, item?.header)
    }

    override fun convert(helper: BaseViewHolder?, items: RecommendSectionData?) {
        var recommend = items?.t
        helper?.apply {
            val ivAvatar = getView<SelectableRoundedImageView>(com.project.jshl.R.id.iv_avatar)
            // Avatars are forced square at the computed size, whatever the layout file says.
            ivAvatar.layoutParams.height = itemSize.toInt()
            ivAvatar.layoutParams.width = itemSize.toInt()

            recommend?.let {
                ImageLoader.loadNormal(ivAvatar, recommend.photo, R.mipmap.image_default)
                setText(com.project.jshl.R.id.tv_name, recommend.name)
                setText(R.id.tv_name_sub, (recommend.ageStr + recommend.cityStr))
                getView<AppCompatCheckBox>(R.id.view_check).apply {
                    // An item starts checked and its id is recorded at its first bind; a rebind
                    // shows its current choice. The old listener is removed first and the new one
                    // set afterwards, so only user toggles of this item change checkedItem.
                    setOnCheckedChangeListener(null)
                    if (boundItem.add(recommend.id)) addCheckedItem(true, recommend.id)
                    isChecked = checkedItem.contains(recommend.id)
                    setOnCheckedChangeListener { _, isChecked -> addCheckedItem(isChecked, recommend.id) }
                }
            }
        }
    }

    /**
     * 选中状态处理bid集合
     */
    private fun addCheckedItem(isCheck: Boolean, bid: String?) {
        // The list never holds duplicates. Null or empty ids are never added or removed.
        if (isCheck) {
            if (EmptyUtils.isNotEmpty(bid) && !checkedItem.contains(bid)) {
                checkedItem.add(bid!!)
            }
        } else {
            if (EmptyUtils.isNotEmpty(bid) && checkedItem.contains(bid)) {
                checkedItem.remove(bid)
            }
        }
    }
}
