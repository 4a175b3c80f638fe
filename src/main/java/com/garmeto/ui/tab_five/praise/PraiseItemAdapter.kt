/*
 * Binds each PraiseData row of a praise list: two round avatars, a name, a time, and a sentence
 * chosen by the item's cate value. The isMain flag comes from the owning PraiseListFragment and
 * picks the pronoun put into that sentence. The fragment reference lets an avatar click open a
 * person page through the parent PraiseFragment.
 */
package com.garmeto.ui.tab_five.praise

import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.listener.OnOnceClickListener
import com.common.utils.StringUtils
import com.common.utils.ViewUtils
import com.project.jshl.R
import com.garmeto.http.entity.PraiseData
import com.garmeto.manager.glide.ImageLoader
import com.garmeto.ui.tab_one.PersonDetailFragment

class PraiseItemAdapter(layoutResId: Int, private var isMain: Boolean, val fragment: PraiseListFragment) :
    BaseQuickAdapter<PraiseData, BaseViewHolder>(layoutResId) {
    private var avatarSize = 0F

    init {
        // The avatar size is converted to pixels once per adapter, not once per row, and is reused
        // for both images.
        avatarSize = ViewUtils.dp2px(44F)
    }

    override fun convert(helper: BaseViewHolder?, item: PraiseData?) {
        helper?.run {
            item?.run {
                val mAvatar = getView<ImageView>(R.id.iv_avatar)
                ImageLoader.loadRound(mAvatar, photo, avatarSize, avatarSize)
                val mOtherAvatar = getView<ImageView>(com.garmeto.R.id.iv_avatar_other)
                ImageLoader.loadRound(mOtherAvatar, dyimg, avatarSize, avatarSize)
                setText(R.id.tv_name, StringUtils.nullToStr(name))
                    .setText(R.id.tv_time, StringUtils.nullToStr(addtime))
                // A cate of "1" uses the dynamic string and a cate of "2" uses the comment string;
                // any other value, including null, leaves the description empty. With isMain true
                // the format argument is 你, otherwise it is 他.
                var describe = ""
                if (cate =="1") {
                    describe = String.format(
                        mContext.getString(com.garmeto.R.string.string_praise_dynamic),
                        if (isMain) "你" else "他"
                    )
                } else if (cate == "2") {
                    describe =
                        String.format(mContext.getString(com.garmeto.R.string.string_praise_comment), if (isMain) "你" else "他")
                }
                setText(R.id.tv_describe, describe)
                // The owning fragment must be a child of PraiseFragment, or this cast throws; the
                // click opens the detail page for the row's uid.
                mAvatar.setOnClickListener(object : OnOnceClickListener() {
                    override fun onOnceClick(v: View?) {
                        (fragment.parentFragment as PraiseFragment).start(PersonDetailFragment.instance(uid))
                    }
                })
            }
        }
    }
}
