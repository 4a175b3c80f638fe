/*
 * Shows one user's profile page. The user id arrives in the arguments, and the detail is requested
 * once the enter animation ends. resultData then binds the answer into a stack of profile widgets
 * and keeps it in mData. While the list scrolls, the title bar fades from transparent to white and
 * its icons switch from white to dark; pulling the refresh header fades the bar out instead. Taps
 * land in onViewClicked, where most actions first check the login snapshot and then call the
 * presenter. The presenter's callbacks (resultAttention, blackResult, helloResult) update mData
 * and the views.
 */
package com.garmeto.ui.tab_one

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v4.widget.NestedScrollView
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.common.base.BaseFragment
import com.common.listener.OnOnceClickListener
import com.common.utils.EmptyUtils
import com.common.utils.StringUtils
import com.common.utils.ViewUtils
import com.common.widget.BottomDialogFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener
import com.scwang.smartrefresh.layout.util.DensityUtil
import com.garmeto.R
import com.garmeto.http.DataCenter
import com.garmeto.http.entity.PersonDetailData
import com.garmeto.manager.eventbus.LoginEvent
import com.garmeto.mvp.Contract
import com.garmeto.mvp.PersonDetailPresenterImpl
import com.garmeto.ui.tab_five.mine.DuanXinFragment
import com.garmeto.ui.tab_five.mine.PlusPayFragment
import com.garmeto.ui.tab_four.SingleChatFragment
import com.garmeto.ui.tabcommon.CreateReportFragment
import com.garmeto.widget.CommonDialog
import com.garmeto.widget.LoginRegisterDialog
import com.garmeto.widget.UserCertifyView
import com.garmeto.widget.UserConditionView
import com.garmeto.widget.UserDynamicView
import com.garmeto.widget.UserLabelView
import com.garmeto.widget.UserPictureView
import com.garmeto.widget.UserProfileView
import com.garmeto.widget.UserRemindView

import org.greenrobot.eventbus.EventBus

class PersonDetailFragment : BaseFragment<Contract.PersonDetailView, PersonDetailPresenterImpl>(), Contract.PersonDetailView {


    companion object {
        const val EXTRA_DATA = "EXTRA_DATA"
        /**
         * Stores uid under EXTRA_DATA, which getExtrasData reads back into mId, falling back to ""
         * when the key is absent.
         */
        fun instance(uid: String): PersonDetailFragment {
            val fragment = PersonDetailFragment()
            val bundle = Bundle()
            bundle.putString(EXTRA_DATA, uid)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var rightDrawable: Drawable? = null
    /**
     * Scroll offset clamped to the fade distance h, written by the scroll listener and compared
     * with h / 2 to pick the title style.
     */
    private var mScrollY: Int = 0
    private lateinit var mId: String
    // 是否被拉黑
    private var isAddToBlack = false
    /**
     * Read once when the fragment is constructed and not refreshed later; a successful login in
     * goToLogin finishes the activity rather than updating this page.
     */
    private var isLogin: Boolean = DataCenter.instance.isLogin
    /**
     * Null until the first resultData; resultAttention and blackResult then change its like and
     * block flags in place, and onViewClicked reads them to choose the next action.
     */
    private var mData: PersonDetailData? = null

    override fun createPresenterInstance(): PersonDetailPresenterImpl {
        return PersonDetailPresenterImpl()
    }

    override fun getResourceId(): Int {
        return R.layout.fragment_person_detail
    }

    override fun getExtrasData(bundle: Bundle) {
        mId = bundle.getString(EXTRA_DATA, "")
    }

    /**
     * The bar starts transparent with white icons (handleTitle(true)) because the page opens
     * scrolled to the top. scroll() runs before setListener(), so the refresh listener registered
     * last is the one that also reloads the detail.
     */
    override fun doLogicFunc() {
        view!!.findViewById<ConstraintLayout>(R.id.navigation).setBackgroundColor(ContextCompat.getColor(_mActivity, R.color.transparent))
        val mDrawableSize = ViewUtils.dp2px(20f).toInt()
        rightDrawable = ContextCompat.getDrawable(_mActivity, R.mipmap.icon_more_black)
        rightDrawable?.setBounds(0, 0, mDrawableSize, mDrawableSize)
        setTitle(R.string.string_person_detail)
        handleTitle(true)
        scroll()
        setListener()
    }


    private fun setListener() {
        view!!.findViewById<UserDynamicView>(R.id.view_user_dynamic).setOnClickListener(object : OnOnceClickListener() {
            override fun onOnceClick(v: View?) {
                start(UserDynamicListFragment.instance(mId))
            }
        })
        // Lets the header close after 400 ms while the detail is requested again; the new result
        // re-binds every section.
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(400)
            mPresenter?.userDetail(mId)
        }
        view!!.findViewById<UserRemindView>(R.id.view_user_remind).switchListener = object : UserRemindView.SwitchCallback {
            // The toggle's new state is ignored; every switch sends the same online request for
            // this user.
            override fun switchState(isOpen: Boolean) {
                mPresenter?.online(mId)
            }

        }
        attachClickListener(view!!.findViewById(R.id.iv_right))
        attachClickListener(view!!.findViewById<UserPictureView>(R.id.view_user_picture).attention!!)
        // For a logged-in VIP the online-state view gets no listener here, so its branch in
        // onViewClicked is not reached through this registration.
        if (!DataCenter.instance.isLogin || !DataCenter.instance.getIsVip()) {
            attachClickListener(view!!.findViewById<UserPictureView>(R.id.view_user_picture).onlineState!!)
        }
        attachClickListener(view!!.findViewById<UserProfileView>(R.id.view_user_profile).dynamicView!!)
        // The message and greeting buttons exist only for the login state captured at
        // construction, while btn_three is always registered and checks login itself.
        if (isLogin) {
            attachClickListener(view!!.findViewById(R.id.btn_one))
            attachClickListener(view!!.findViewById(R.id.btn_two))
            view!!.findViewById<Button>(R.id.btn_one).visibility = View.VISIBLE
            view!!.findViewById<Button>(R.id.btn_two).visibility = View.VISIBLE
        } else {
            view!!.findViewById<Button>(R.id.btn_one).visibility = View.GONE
            view!!.findViewById<Button>(R.id.btn_two).visibility = View.GONE
        }
        attachClickListener(view!!.findViewById(R.id.btn_three))
    }

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        mPresenter?.userDetail(mId)
    }


    override fun resultData(result: PersonDetailData?) {
        // An empty answer closes the page instead of showing blank sections.
        if (EmptyUtils.isEmpty(result)) {
            pop()
            return
        }
        result?.let {
            mData = result
            view!!.findViewById<UserPictureView>(R.id.view_user_picture).bindData(result, this@PersonDetailFragment)
            view!!.findViewById<TextView>(R.id.tv_some_info).text = result.userInfo
            view!!.findViewById<TextView>(R.id.tv_user_id).text = String.format(getString(R.string.string_id), StringUtils.nullToStr(result.uid))
            ViewUtils.setViewVisible(EmptyUtils.isNotEmpty(result.info),view!!.findViewById(R.id.tv_sign))
            view!!.findViewById<TextView>(R.id.tv_sign).text = StringUtils.nullToStr(result.info)
            // The reminder section appears only for a known id other than the signed-in user's
            // own, so users never see a reminder switch on their own profile.
            if (EmptyUtils.isNotEmpty(result.id) && result.id != DataCenter.instance.uid) {
                ViewUtils.setViewVisible(true, view!!.findViewById(R.id.view_user_remind))
                view!!.findViewById<UserRemindView>(R.id.view_user_remind).bindViewData(result.id, result.isremind == 1, this@PersonDetailFragment)
                view!!.findViewById<UserRemindView>(R.id.view_user_remind).setPermissionText(this, "上线提醒", "不错过每一次相遇的机会")
            } else {
                ViewUtils.setViewVisible(false, view!!.findViewById(R.id.view_user_remind))
            }
            // Each certification flag is passed as true only when its field equals "2"; null or
            // any other value counts as not certified.
            view!!.findViewById<UserCertifyView>(R.id.view_user_certify).bindViewData(result.identity_auth == "2", result.is_house_auth == "2", result.is_car_auth == "2", result.is_edu_auth == "2", result.authstring)
            this@PersonDetailFragment.view!!.findViewById<UserCertifyView>(R.id.view_user_certify).setItemClick(this@PersonDetailFragment, result.identity_data, result.house_data, result.car_data, result.edu_data, result.tel_data)
            // A null count is read as "0", so for example dynamic_count = null gives 0 and hides
            // the section even when dynamic is present.
            if (EmptyUtils.isNotEmpty(result.dynamic) && StringUtils.nullToStr(result.dynamic_count, "0").toInt() > 0) {
                ViewUtils.setViewVisible(true, view!!.findViewById(R.id.view_user_dynamic))
                view!!.findViewById<UserDynamicView>(R.id.view_user_dynamic).bindViewData(result.dynamic_count, result.dynamic)
            } else {
                ViewUtils.setViewVisible(false, view!!.findViewById(R.id.view_user_dynamic))
            }
            // The profile section is hidden only when both routine and detail are empty; one of
            // them is enough to show it.
            if (EmptyUtils.isEmpty(result.routine) && EmptyUtils.isEmpty(result.detail)) {
                 ViewUtils.setViewVisible(false, view!!.findViewById(R.id.view_user_profile))
            } else {
                ViewUtils.setViewVisible(true, view!!.findViewById(R.id.view_user_profile))
                view!!.findViewById<UserProfileView>(R.id.view_user_profile).bindViewData(result.routine, result.detail)
            }
            view!!.findViewById<UserLabelView>(R.id.view_user_label).bindViewData(result.label_my, result.label_music, result.label_movie, result.label_book, result.label_motion, result.label_travel, result.label_str)
            view!!.findViewById<UserConditionView>(R.id.view_user_condition).bindViewData(result.spouse,result.spouse_str)
        }
        // The list returns to the top 800 ms after every bind, including refreshes, unless the
        // fragment's view is gone by then.
        view!!.findViewById<ImageView>(R.id.iv_back)?.postDelayed({
            view?.findViewById<NestedScrollView>(R.id.scrollView)?.scrollTo(0, 0)
        }, 800)
    }


    /**
     * Picks one of two title styles: normal = true gives white back icon, title and menu tint for
     * a transparent bar, and false gives gray and black with the tint removed for a white bar. The
     * menu icon is made visible in either case.
     */
    private fun handleTitle(normal: Boolean) {
        if (view!!.findViewById<ImageView>(R.id.iv_back) != null) {
            if (normal) {
                view!!.findViewById<ImageView>(R.id.iv_back).setImageResource(R.mipmap.icon_back_white)
                view!!.findViewById<TextView>(R.id.tv_title).setTextColor(Color.WHITE)
                view!!.findViewById<ImageView>(R.id.iv_right)?.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP)
            } else {
                view!!.findViewById<ImageView>(R.id.iv_back).setImageResource(R.mipmap.icon_back_gray)
                view!!.findViewById<TextView>(R.id.tv_title).setTextColor(ContextCompat.getColor(_mActivity, R.color.black))
                view!!.findViewById<ImageView>(R.id.iv_right)?.clearColorFilter()
            }
            ViewUtils.setViewVisible(true, view!!.findViewById(R.id.iv_right))
        }
    }

    private fun scroll() {
        // Closes the header after 200 ms; setListener later registers a listener that also reloads
        // the detail.
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener { refreshLayout ->
            refreshLayout.finishRefresh(200)
        }
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnMultiPurposeListener(object : SimpleMultiPurposeListener() {
            override fun onHeaderMoving(header: RefreshHeader?, isDragging: Boolean, percent: Float, offset: Int, headerHeight: Int, maxDragHeight: Int) {
                // Fades the bar out as the header is pulled, for example percent 0.4 gives alpha
                // 0.6, and any pull at or past full height gives 0.
                view!!.findViewById<ConstraintLayout>(R.id.navigation)?.setAlpha(1 - Math.min(percent, 1f))
            }

            override fun onHeaderReleased(header: RefreshHeader?, headerHeight: Int, maxDragHeight: Int) {
                view!!.findViewById<ConstraintLayout>(R.id.navigation)?.setAlpha(0f)
            }

        })
        view!!.findViewById<NestedScrollView>(R.id.scrollView).setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            // Fade distance: 120 dp converted to pixels, so 360 px on a screen with density 3.
            private val h: Int = DensityUtil.dp2px(120f)
            // Keeps only the RGB bits of white, so the alpha byte can be put in from the scroll
            // offset.
            private val color = ContextCompat.getColor(_mActivity, R.color.white) and 0x00ffffff
            private var lastScrollY = 0

            override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                var scrollY1 = scrollY
                // Updates run only when the previously recorded offset was below h, so past h the
                // bar stays fully white with dark icons. Scrolling back up, the first event below
                // h only records the offset, and the bar follows from the next event.
                if (lastScrollY < h) {
                    scrollY1 = Math.min(h, scrollY1)
                    mScrollY = if (scrollY1 > h) h else scrollY1
                    handleTitle(mScrollY < h / 2)
                    // Alpha is scrollY1 * 255 / h in the top byte. With h = 360 and scrollY = 180,
                    // alpha is 127, giving 0x7FFFFFFF. Since 180 < 180 is false, the title turns
                    // dark at that same point.
                    view!!.findViewById<ConstraintLayout>(R.id.navigation)?.setBackgroundColor(color or ((scrollY1 * 255 / h) shl 24))
                    //将标题栏的透明度随着y轴距离的改变而改变
                }

                lastScrollY = scrollY1
            }
        })
        // Colour 0 is fully transparent, matching the bar's state before any scroll.
        view!!.findViewById<ConstraintLayout>(R.id.navigation)?.setBackgroundColor(0)
    }

    override fun resultAttention(isSuccess: Boolean, isAttention: Boolean) {
        // Re-enables the follow button that onViewClicked disabled, on success and on failure
        // alike, so the user can tap again.
        view!!.findViewById<UserPictureView>(R.id.view_user_picture).attention?.isEnabled = true
        if (isSuccess) {
            view!!.findViewById<UserPictureView>(R.id.view_user_picture)?.setAttentionState(isAttention)
            if (isAttention) {
                mData?.islike = 1
            } else {
                mData?.islike = 0
            }
        }
    }

    override fun blackResult(isAdd: Boolean, isSuccess: Boolean) {
        // The new flag is the opposite of the state captured when the menu opened. For example,
        // isblack "1" means unblock was requested, and success sets it to "0".
        if (isSuccess) {
            if (isAddToBlack) {
                mData?.isblack = "0"
            } else {
                mData?.isblack = "1"
            }
            isAddToBlack = isAdd
        }
    }

    override fun onViewClicked(view: View) {
        // The parameter shadows the fragment's view property, hence this.view. Each branch
        // compares the tapped view with a freshly looked-up one, and a view that matches none is
        // ignored.
        when (view) {
            this.view!!.findViewById<ImageView>(R.id.iv_right) -> {
                if (!isLogin) {
                    goToLogin()
                    return
                }
                // A missing detail counts as not blocked, so the menu then offers blocking.
                isAddToBlack = mData?.isblack == "1"
                val bottomDialogFragment = BottomDialogFragment()
                bottomDialogFragment.show(childFragmentManager, "personDetail")
                val reportLabel = getString(R.string.string_report)
                // Item ids 1 and 2 are the keys that itemClick below switches on: 1 opens a report
                // for this user, and 2 toggles the block.
                bottomDialogFragment.addItem(1, reportLabel, R.color.selector_black_color, BottomDialogFragment.ITEMPOSITION.FIRST)
                val blackLabel = getString(if (!isAddToBlack) R.string.string_defriend else R.string.string_remove_defriend)
                bottomDialogFragment.addItem(2, blackLabel, R.color.selector_black_color, BottomDialogFragment.ITEMPOSITION.LAST)
                bottomDialogFragment.setClickBack(object : BottomDialogFragment.ClickBack {
                    override fun itemClick(itemId: Int) {
                        when (itemId) {
                            1 -> {
                                start(CreateReportFragment.instance("", mId, ""))
                            }
                            2 ->
                                if (isAddToBlack) {
                                    mPresenter?.blackDelete(mId)
                                } else {
                                    mPresenter?.blackUser(mId, "1")
                                }
                        }

                    }

                })
            }
            this.view!!.findViewById<Button>(R.id.btn_one) ->
                start(DuanXinFragment.instance(mId))
            this.view!!.findViewById<Button>(R.id.btn_two) ->
                mPresenter?.sendhello(mData?.id ?: "")
            this.view!!.findViewById<Button>(R.id.btn_three) -> {
                if (!isLogin) {
                    goToLogin()
                    return
                }
                // A missing chat account shows the "other side offline" toast instead of opening
                // the chat.
                if (EmptyUtils.isEmpty(mData?.im)){
                    showToastMsg("对方已下线")
                }else{
                    start(SingleChatFragment.instance(mData?.name ?: "", mData?.im ?: ""))
                }
            }
            this.view!!.findViewById<UserPictureView>(R.id.view_user_picture).attention ->{
                if (!isLogin) {
                    goToLogin()
                    return
                }
                // Blocks repeat taps while the request is pending; resultAttention turns it back
                // on.
                view.isEnabled = false
                if (mData != null) {
                    // Asks for the opposite of the current like state, so a liked user is
                    // unfollowed and anyone else is followed.
                    mPresenter?.attention(mData?.id ?: "", !(mData?.getIsLike() ?: true))
                }
            }
            this.view!!.findViewById<UserPictureView>(R.id.view_user_picture).onlineState ->{
                if (!isLogin) {
                    goToLogin()
                    return
                }
                // Opens the paid upgrade page, reachable only through the registration that
                // setListener makes for non-VIP or logged-out users.
                start(PlusPayFragment())
            }
            this.view!!.findViewById<UserProfileView>(R.id.view_user_profile).dynamicView ->{
                if (!isLogin) {
                    goToLogin()
                    return
                }
                if (mData != null) {
                    mPresenter?.sendLetter(mData?.id ?: "")
                }
            }
        }
    }

    override fun helloResult(isSuccess: Boolean) {
        // Builds a two-button dialog that closes on an outside tap. Its submit button dismisses it
        // and opens the SMS page for mId, and the cancel button only closes it.
        val commonDialog: CommonDialog = CommonDialog.newInstance(_mActivity)
        commonDialog.setCanceledOnTouchOutside(true).setTitleText("发送成功").setContentText("使用短信直联，手机短信直达，脱单快人一步").setDialogType(CommonDialog.TYPE.CANCEL_AND_SURE).setSubmitText("短信直联").setCancelText("暂时不").setSubmit(object : View.OnClickListener {
            override fun onClick(v: View?) {
                commonDialog.dismiss()
                start(DuanXinFragment.instance(mId))
            }

        }).show(childFragmentManager, "tips")
    }


    fun goToLogin()
    {
        // After a completed login or register, the hosting activity finishes before LoginEvent is
        // posted with the register flag and phone, so any refresh is left to the event's
        // subscribers.
        LoginRegisterDialog(_mActivity, object : LoginRegisterDialog.SendTextListener {
            override fun complete(isRegister: Boolean, phone: String) {
                _mActivity.finish()
                EventBus.getDefault().post(LoginEvent(isRegister, phone))
            }
        }).show()
    }
}
