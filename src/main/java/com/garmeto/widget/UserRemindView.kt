/*
 * Shows a remind switch with a status label and a membership upsell panel, and checks login, own
 * profile, membership and notification permission on each toggle. The constructor inflates the
 * layout and wires the click handler. bindViewData then supplies the target id, the starting state
 * and the host fragment, and rewires the handler. A toggle that passes every check is reported
 * through SwitchCallback; otherwise the switch is set back.
 */
package com.garmeto.widget

import android.app.Activity
import android.content.Context
import android.support.constraint.ConstraintLayout
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.View
import android.widget.Switch
import android.widget.TextView

import com.common.base.BaseViewFragment
import com.common.listener.OnOnceClickListener
import com.common.utils.NotificationsUtils
import com.common.utils.SpannableStringUtils
import com.common.utils.ViewUtils
import com.garmeto.R
import com.garmeto.http.DataCenter
import com.garmeto.ui.tab_five.mine.PlusPayFragment
import com.garmeto.ui.tab_one.PersonDetailFragment

class UserRemindView : ConstraintLayout {
    private var tvSwitch: TextView? = null
    private var tvSwitchNotify: TextView? = null
    private var viewSwitch: Switch? = null
    private var viewOpenPlus: PlusPermissionView? = null
    private var tvNotifyTips: TextView? = null
    private lateinit var mContext: Context
    private var mFragment: BaseViewFragment? = null
    var switchListener: SwitchCallback? = null
    private var mOid = ""

    /**
     * Read once when the view is constructed; later login changes do not update it.
     */
    private var isLogin = DataCenter.instance.isLogin

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context!!)
    }

    private fun initView(context: Context) {
        mContext = context
        val view = ConstraintLayout.inflate(context, R.layout.include_person_detail_remind, this)
        tvSwitch = view.findViewById(R.id.tv_switch)
        tvSwitchNotify = view.findViewById(R.id.tv_switch_notify)
        viewSwitch = view.findViewById(R.id.view_switch)
        viewOpenPlus = view.findViewById(R.id.view_open_plus)
        tvNotifyTips = view.findViewById(com.project.jshl.R.id.tv_notify_tips)
        viewSwitch?.isFocusable = false

        setView()
    }

    private fun setView() {
        // The Switch has already flipped its checked state when this runs, so each rejected branch
        // flips it back to leave the visible state unchanged. Branches are tried in order, and
        // with no fragment bound a logged-out user falls through to the later checks.
        viewSwitch?.setOnClickListener {
            when {
                !isLogin && mFragment != null -> {
                    viewSwitch?.isChecked = !(viewSwitch?.isChecked!!)
                    (mFragment as PersonDetailFragment).goToLogin()
                }

                // Toggling remind on the current user's own id is always undone.
                mOid == DataCenter.instance.uid -> {
                    viewSwitch?.isChecked = !(viewSwitch?.isChecked!!)
                }
                // A non-member sees the upsell panel instead of a state change.
                !DataCenter.instance.getIsVip() -> {
                    ViewUtils.setViewVisible(true, viewOpenPlus)
                    viewSwitch?.isChecked = !(viewSwitch?.isChecked!!)
                }
                else -> {
                    // The label and callback use the new checked value, e.g. turning it on shows
                    // 已开启 and calls switchState(true).
                    checkNotification()
                    tvSwitchNotify?.text = if (viewSwitch?.isChecked == true) "已开启" else "未开启"
                    switchListener?.switchState(viewSwitch?.isChecked ?: false)
                }
            }
        }

        // Keeps the label in step with a checked state set outside the click path, such as in
        // bindViewData.
        tvSwitchNotify?.text = if (viewSwitch?.isChecked == true) "已开启" else "未开启"

        if (viewSwitch?.isChecked == true) {
            checkNotification()
        }
    }

    /**
     * Only makes the tip visible when system notifications are off; nothing here hides it again.
     * The tip's span asks for permission, which needs the view's context to be an Activity.
     */
    private fun checkNotification() {
        if (!NotificationsUtils.isNotificationEnabled(mContext)) {
            val span = SpannableStringUtils.getBuilder(mContext.getString(R.string.string_open_online_notify))
                .append(mContext.getString(R.string.string_open_online_notify_action))
                .setClickSpan(object : ClickableSpan() {
                    override fun onClick(view: View?) {
                        NotificationsUtils.requestPermission(mContext as Activity)
                    }
                }).create()
            tvNotifyTips?.text = span
            // Without LinkMovementMethod the clickable span would not receive taps.
            tvNotifyTips?.movementMethod = LinkMovementMethod.getInstance()
            ViewUtils.setViewVisible(true, tvNotifyTips)
        }
    }

    /**
     * Sets the id and checked state before calling setView so the label and notification check
     * reflect isRemind; a null oid becomes the empty string.
     */
    fun bindViewData(oid: String?, isRemind: Boolean, fragment: BaseViewFragment) {
        mOid = oid ?: ""
        viewSwitch?.isChecked = isRemind
        mFragment = fragment
        setView()
        // The upsell button sends logged-out users to login and others to the membership payment
        // screen.
        viewOpenPlus?.btnOpenPlus?.setOnClickListener(object : OnOnceClickListener() {
            override fun onOnceClick(v: View?) {
                if (!isLogin) {
                    (fragment as PersonDetailFragment).goToLogin()
                } else {
                    fragment.start(PlusPayFragment())
                }
            }
        })
    }

    fun setPermissionText(fragment: BaseViewFragment, title: String, titleSub: String) {
        viewOpenPlus?.bindViewData(fragment, title, titleSub)
    }

    /**
     * Receives the new switch state only after all checks pass.
     */
    interface SwitchCallback {
        fun switchState(isOpen: Boolean)
    }
}
