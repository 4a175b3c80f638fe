/*
 * Header for a user's dynamic list, showing the avatar, the name, a count line and a follow
 * button. bindViewData fills all of these from a DynamicUserData and sets the button from its
 * islike value. setAttentionState is public so callers can switch the button on its own, and
 * btnAttention is public so callers can attach its click handler.
 */
package com.garmeto.widget

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.widget.TextView
import com.common.utils.StringUtils
import com.common.utils.ViewUtils
import com.common.widget.SelectableRoundedImageView
import com.garmeto.R
import com.garmeto.http.entity.DynamicUserData
import com.garmeto.manager.glide.ImageLoader

class UserDynamicHeaderView : ConstraintLayout {
    private lateinit var mContext: Context

    private var ivAvatar: SelectableRoundedImageView? = null
    private var tvName: TextView? = null
    private var tvCount: TextView? = null

    var btnAttention: TextView? = null

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    private fun initView(context: Context?) {
        // A null context throws here, so mContext is always set before bindViewData and
        // setAttentionState read strings and drawables from it.
        context ?: throw NullPointerException()
        mContext = context

        val rootView = inflate(context, R.layout.include_header_dynamic_attention, this)
        ivAvatar = rootView.findViewById<SelectableRoundedImageView>(com.project.jshl.R.id.iv_avatar)
        tvName = rootView.findViewById<TextView>(com.project.jshl.R.id.tv_name)
        tvCount = rootView.findViewById<TextView>(com.project.jshl.R.id.tv_information)
        btnAttention = rootView.findViewById<TextView>(com.project.jshl.R.id.btn_attention)
    }

    /**
     * A null user leaves every view exactly as it was.
     */
    fun bindViewData(user: DynamicUserData?) {
        if (user != null) {
            // 48dp converted to pixels, used for both the width and the height of the avatar load.
            val avatarSize = ViewUtils.dp2px(48f)
            // A missing avatar view throws here, before the name and count are set.
            ImageLoader.loadNormal(ivAvatar ?: throw NullPointerException(), user.photo,
                    avatarSize, avatarSize, R.mipmap.image_default)

            tvName?.text = StringUtils.nullToStr(user.name)
            // user.count is formatted into the string_user_dynamic_count template.
            tvCount?.text = String.format(mContext.getString(R.string.string_user_dynamic_count), user.count)

            // Only islike == 1 counts as followed; any other value shows the follow state.
            setAttentionState(user.islike == 1)
        }
    }

    /**
     * Both branches set the background and the text together, so each call fully switches the
     * button. Followed uses the gray selector with string_btn_not_attention, and not followed uses
     * the blue-orange selector with string_attention.
     */
    fun setAttentionState(isAttention: Boolean) {
        if (isAttention) {
            btnAttention?.background = ContextCompat.getDrawable(mContext, R.drawable.selector_shape_base_gray)
            btnAttention?.text = mContext.getString(R.string.string_btn_not_attention)
        } else {
            btnAttention?.background = ContextCompat.getDrawable(mContext, R.drawable.selector_shape_base_blue_orange)
            btnAttention?.text = mContext.getString(R.string.string_attention)
        }
    }

}
