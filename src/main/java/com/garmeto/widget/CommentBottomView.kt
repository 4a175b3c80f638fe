/*
 * Shows a comment's footer row with the posted time, a like count with its praise state, and a
 * reply action, inflated from include_item_comment_bottom into this layout. The constructor runs
 * initView first, which sets mContext and finds the child views that every other method updates
 * through safe calls. bindViewData fills in the time and passes the like state to setPraiseResult,
 * which can also be called alone after a praise toggles. setBottomClick and isEnablePraise both
 * act on the same praise container.
 */
package com.garmeto.widget

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.common.utils.StringUtils
import com.garmeto.R

class CommentBottomView : ConstraintLayout {
    private lateinit var mContext: Context
    private var tvCommentTime: TextView? = null
    private var tvCommentNum: TextView? = null
    private var tvCommentReply: TextView? = null
    private var llPraise: LinearLayout? = null
    private var iconPraise: ImageView? = null

    private fun initView(context: Context?) {
        // A null context throws here, and mContext must be set before setPraiseResult reads
        // colours from it.
        this.mContext = context!!
        val view = ConstraintLayout.inflate(context, R.layout.include_item_comment_bottom, this@CommentBottomView)
        tvCommentTime = view.findViewById(R.id.tv_comment_time)
        tvCommentNum = view.findViewById(R.id.tv_comment_num)
        tvCommentReply = view.findViewById(R.id.tv_comment_reply)
        llPraise = view.findViewById(R.id.ll_praise)
        iconPraise = view.findViewById(R.id.icon_praise)
    }

    @JvmOverloads
    constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    /**
     * isPraise counts as praised only when it is exactly "1", so any other value, such as "0",
     * shows the unpraised state.
     */
    fun bindViewData(time: String, likeCount: String, isPraise: String) {
        tvCommentTime?.apply {
            this.text = StringUtils.nullToStr(time)
        }
        //点赞相关
        setPraiseResult(isPraise == "1", likeCount)
    }

    fun isEnablePraise(isEnable: Boolean) {
        llPraise?.apply {
            this.isEnabled = isEnable
        }
    }

    fun setPraiseResult(isPraise: Boolean, total: String) {
        if (isPraise) {
            iconPraise?.setColorFilter(ContextCompat.getColor(mContext, R.color.orange))
            tvCommentNum?.setTextColor(ContextCompat.getColor(mContext, R.color.orange))
        } else {
            iconPraise?.clearColorFilter()
            tvCommentNum?.setTextColor(ContextCompat.getColor(mContext, R.color.text_hint))
        }
        val likeCount = if (StringUtils.nullToStr(total) == "0") "0" else StringUtils.nullToStr(total)
        tvCommentNum?.apply {
            // The count comes directly before the label, so a total of "12" shows as 12点赞.
            this.text = "${likeCount}点赞"
        }
    }

    fun setBottomClick(doPraiseListener: View.OnClickListener, doReplyListener: View.OnClickListener) {
        llPraise?.setOnClickListener(doPraiseListener)
        tvCommentReply?.setOnClickListener(doReplyListener)
    }
}
