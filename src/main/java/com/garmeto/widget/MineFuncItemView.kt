/*
 * Builds a profile function panel by inflating a layout of seven tappable text items and four
 * badge views. Every tap goes through one OnOnceClickListener, which passes funcItemClick a fixed
 * position. Positions 0 to 3 also hide their own badge through clear, while positions 4 to 6 have
 * no badge. bindData shows each badge when the matching status in UserInfoData is nonzero and
 * fills in the certification text. funcItemClick must be assigned before the first tap.
 */
package com.garmeto.widget

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.common.listener.OnOnceClickListener
import com.common.utils.StringUtils
import com.common.utils.ViewUtils
import com.garmeto.R
import com.garmeto.http.entity.UserInfoData

class MineFuncItemView : ConstraintLayout {

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * Both shorter constructors chain here, so initView runs once per instance. Kotlin runs the
     * property initializers declared below before this body, so the null defaults and the listener
     * object exist before initView assigns the views and calls setListener.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    private var llCertify: TextView? = null
    private var llLook: TextView? = null
    private var llAttention: TextView? = null
    private var llPraise: TextView? = null
    private var llHelp: TextView? = null
    private var llSafe: TextView? = null
    private var llSetting: TextView? = null

    private var msgCertify: View? = null
    private var msgLook: View? = null
    private var msgAttention: View? = null
    private var msgPraise: View? = null

    private var mContext: Context? = null

    private var tvCertify: TextView? = null

    /**
     * This is lateinit, so a tap before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var funcItemClick: FuncItemClick

    private fun initView(context: Context?) {
        // A null context is rejected outright because inflation needs one.
        if (context == null)
            throw NullPointerException()
        mContext = context
        // Inflating with this as root attaches the layout to this panel. The returned view is
        // therefore the panel itself, and each findViewById searches the inflated children.
        val view = ConstraintLayout.inflate(context, R.layout.include_mine_func, this)
        llCertify = view.findViewById(R.id.ll_certify)
        llLook = view.findViewById(R.id.ll_look)
        llAttention = view.findViewById(R.id.ll_attention)
        llPraise = view.findViewById(R.id.ll_praise)
        llHelp = view.findViewById(R.id.ll_help)
        llSafe = view.findViewById(R.id.ll_safe)
        llSetting = view.findViewById(R.id.ll_setting)

        msgCertify = view.findViewById(R.id.msg_certify)
        tvCertify = view.findViewById(R.id.tv_certify)
        msgLook = view.findViewById(R.id.msg_look)
        msgAttention = view.findViewById(R.id.msg_attention)
        msgPraise = view.findViewById(R.id.msg_praise)


        setListener()

    }

    /**
     * Matches the clicked view by reference to its position. llSafe reports 4 and llHelp reports
     * 5, which is not their declaration order. For items 0 to 3, the click is reported first and
     * the badge is hidden afterward.
     */
    private val listener = object : OnOnceClickListener() {
        override fun onOnceClick(v: View?) {
            if (v == llCertify) {
                funcItemClick.onClick(v!!, 0)
                clear(0)
            } else if (v == llLook) {
                funcItemClick.onClick(v!!, 1)
                clear(1)
            } else if (v == llAttention) {
                funcItemClick.onClick(v!!, 2)
                clear(2)
            } else if (v == llPraise) {
                funcItemClick.onClick(v!!, 3)
                clear(3)
            } else if (v == llSafe) {
                funcItemClick.onClick(v!!, 4)
            } else if (v == llHelp) {
                funcItemClick.onClick(v!!, 5)
            } else if (v == llSetting) {
                funcItemClick.onClick(v!!, 6)
            }
        }

    }

    private fun setListener() {
        llCertify?.setOnClickListener(listener)
        llLook?.setOnClickListener(listener)
        llAttention?.setOnClickListener(listener)
        llPraise?.setOnClickListener(listener)
        llHelp?.setOnClickListener(listener)
        llSafe?.setOnClickListener(listener)
        llSetting?.setOnClickListener(listener)
    }

    fun bindData(userInfoData: UserInfoData?) {
        if (userInfoData != null) {
            // A status of 0 hides a badge and any other value shows it. A null userInfoData leaves
            // every view unchanged.
            ViewUtils.setViewVisible(userInfoData.visitor_status != 0, msgLook)
            ViewUtils.setViewVisible(userInfoData.fans_status != 0, msgAttention)
            ViewUtils.setViewVisible(userInfoData.zan_status != 0, msgPraise)
            ViewUtils.setViewVisible(userInfoData.auth_status != 0, msgCertify)
            tvCertify?.text = StringUtils.nullToStr(userInfoData.auth_string)
        }
    }

    fun clear(itemPos: Int) {
        // Positions outside 0 to 3 do nothing, because items 4 to 6 have no badge.
        when (itemPos) {
            0 -> {
                ViewUtils.setViewVisible(false, msgCertify)
            }
            1 -> {
                ViewUtils.setViewVisible(false, msgLook)
            }
            2 -> {
                ViewUtils.setViewVisible(false, msgAttention)
            }
            3 -> {
                ViewUtils.setViewVisible(false, msgPraise)
            }
        }
    }


    interface FuncItemClick {
        fun onClick(view: View, position: Int)
    }
}
