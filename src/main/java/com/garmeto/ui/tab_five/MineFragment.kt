/*
 * Drives the "mine" tab: it asks the presenter for the user profile, fills the header and
 * function-item views from the answer, and opens child pages on the parent MainFragment.
 * doLogicFunc sets up the title, the navigation bar that reacts to scrolling, and the click
 * handlers. scroll() fades the bar while the pull-to-refresh header is dragged and tints it as the
 * page scrolls. Profile requests are made after the enter animation, on each refresh, and when a
 * page opened with request code 291 returns OK with RESULT_DATA true; every answer arrives in
 * resultUser.
 */
package com.garmeto.ui.tab_five

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.widget.NestedScrollView
import android.view.View
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener
import com.scwang.smartrefresh.layout.util.DensityUtil
import com.garmeto.MainFragment
import com.garmeto.R
import com.garmeto.http.DataCenter
import com.garmeto.http.entity.AlbumData
import com.garmeto.http.entity.UserInfoData
import com.garmeto.manager.BaseMainTabFragment
import com.garmeto.mvp.Contract
import com.garmeto.mvp.MinePresenterImpl
import com.garmeto.ui.tab_five.attention_visitor.AttentionFragment
import com.garmeto.ui.tab_five.attention_visitor.VisitorFragment
import com.garmeto.ui.tab_five.certify.CertifyListFragment
import com.garmeto.ui.tab_five.edit.EditInfoFragment
import com.garmeto.ui.tab_five.mine.DuanXinPayFragment
import com.garmeto.ui.tab_five.mine.HelpCenterFragment
import com.garmeto.ui.tab_five.mine.PlusPayFragment
import com.garmeto.ui.tab_five.mine.SettingsFragment
import com.garmeto.ui.tab_five.praise.PraiseFragment
import com.garmeto.ui.tabcommon.BaseUrlFragment
import com.garmeto.widget.MineFuncItemView
import kotlinx.android.synthetic.main.fragment_mine.*

class MineFragment : BaseMainTabFragment<Contract.MineView, MinePresenterImpl>(), Contract.MineView {



    /**
     * 下拉头部的偏移量
     */
    private var mOffset: Int = 0
    /**
     * 滚动的距离Y
     */
    private var mScrollY: Int = 0

    override fun initSwipeEnable(): Boolean {
        return false
    }

    override fun createPresenterInstance(): MinePresenterImpl = MinePresenterImpl()

    override fun getResourceId(): Int = R.layout.fragment_mine


    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        // First profile load for this tab; the answer comes back through resultUser.
        mPresenter?.userInfo()
    }

    override fun doLogicFunc() {
        // The bar starts fully transparent so the header shows through; onScrollChange raises its
        // alpha as the page scrolls.
        navigation.setBackgroundColor(ContextCompat.getColor(_mActivity, R.color.transparent))
        // Passing true hides the back button and gives a white title that reads over the
        // transparent bar.
        handleTitle(true)
        // scroll() runs before the refresh listener below is set, so that later listener is the
        // one left on refreshLayout.
        scroll()
        attachClickListener(view_plus)
        attachClickListener(view_duanxin)
        attachClickListener(tv_right)
        // Positions 0 to 6 each open a page on the parent MainFragment, and any other position
        // does nothing. Every branch casts parentFragment to MainFragment, so this fragment must
        // be hosted inside one.
        view_item_func.funcItemClick = object : MineFuncItemView.FuncItemClick {
            override fun onClick(view: View, position: Int) {
                when (position) {
                    0 -> {
                        (this@MineFragment.parentFragment as MainFragment).start(CertifyListFragment())
                    }
                    1 -> {
                        (this@MineFragment.parentFragment as MainFragment).start(VisitorFragment())
                    }
                    2 -> {
                        (this@MineFragment.parentFragment as MainFragment).start(AttentionFragment())
                    }
                    3 -> {
                        (this@MineFragment.parentFragment as MainFragment).start(PraiseFragment())
                    }
                    4 -> {
                        val fragment = this@MineFragment.parentFragment as MainFragment
                        // Falls back to an empty URL when either the config data or its sale_url
                        // is null.
                        val url = DataCenter.getInstance().configData?.sale_url ?: ""
                        fragment.start(BaseUrlFragment.instance(url, "\u5b89\u5168\u63d0\u793a"))
                    }
                    5 -> {
                        (this@MineFragment.parentFragment as MainFragment).start(HelpCenterFragment())
                    }
                    6 -> {
                        (this@MineFragment.parentFragment as MainFragment).start(SettingsFragment())
                    }
                    else -> {

                    }
                }
            }
        }
        refreshLayout.setOnRefreshListener {
            // Closes the header after 400 ms without waiting for the profile request to finish.
            refreshLayout.finishRefresh(400)
            mPresenter?.userInfo()
        }
    }

    /**
     * 处理标题内容
     */
    private fun handleTitle(normal: Boolean) {
        setTitle(R.string.string_mine)
        setBackVisible(!normal)
        tv_title.setTextColor(Color.WHITE)
        setTitleRight(R.string.string_edit_info, R.color.selector_white_color)
    }

    /**
     * 滚动事件控制
     */
    private fun scroll() {
        // 列表刷新监听
        refreshLayout.setOnRefreshListener {
            it.finishRefresh(200)
        }
        refreshLayout.setOnMultiPurposeListener(object : SimpleMultiPurposeListener() {
            override fun onHeaderMoving(header: RefreshHeader?, isDragging: Boolean, percent: Float, offset: Int, headerHeight: Int, maxDragHeight: Int) {
                // Dragging the header fades the bar out: percent 0.5 gives alpha 0.5, and any
                // percent of 1 or more gives 0.
                mOffset = offset / 2
                navigation.alpha = 1 - Math.min(percent, 1f)
            }

            override fun onHeaderReleased(header: RefreshHeader?, headerHeight: Int, maxDragHeight: Int) {
                // Keeps the bar hidden while the released header is refreshing.
                navigation.alpha = 0f
            }

        })
        scrollView.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            private var lastScrollY = 0//初始滑动距离为0
            // Scroll distance over which the bar goes from transparent to opaque white.
            private val h = DensityUtil.dp2px(120f)//这里可以根据实际情况调整
            // White with its alpha byte cleared, so a computed alpha can be ORed into the top 8
            // bits.
            private val color = ContextCompat.getColor(_mActivity, R.color.white) and 0x00ffffff //从透明到完全变色的渐变色

            override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                var newScrollY = scrollY //y轴滑动距离
                // Colors are updated only while the previous event was below h. Once a scroll
                // reaches h the bar stays opaque, and further events below that point only record
                // the position.
                if (lastScrollY < h) {
                    // For example, with h = 360 px a scrollY of 180 gives alpha 180 * 255 / 360 =
                    // 127, a half-opaque white bar with a black title. A scrollY of 500 is clamped
                    // to 360, giving alpha 255.
                    newScrollY = Math.min(h, newScrollY)//如果滑动距离大于标准值，就使用标准值
                    mScrollY = if (newScrollY > h) h else newScrollY //如果滑动距离大于标准值，就使用标准值，一般不会发生
                    //如果滑动距离大于等于二分一标准值
                    if (mScrollY >= h / 2) {
                        // From half of h onward the bar is at least about half opaque, so dark
                        // title and blue button colors are used instead of white.
                        tv_title.setTextColor(ContextCompat.getColor(_mActivity, R.color.black))
                        tv_right.setTextColor(ContextCompat.getColor(_mActivity, R.color.selector_base_blue_color))
                    } else {
                        tv_title.setTextColor(ContextCompat.getColor(_mActivity, R.color.white))
                        tv_right.setTextColor(ContextCompat.getColor(_mActivity, R.color.selector_white_color))
                    }
                    //根据滑动距离变色
                    navigation.setBackgroundColor(newScrollY * 255 / h shl 24 or color)

                }
                // While below h this stores the clamped value, so the next event is compared
                // against at most h.
                lastScrollY = newScrollY //赋值最后的滑动距离
            }
        })
        // A color of 0 is fully transparent, which holds until the first scroll event.
        navigation.setBackgroundColor(0)//初始为透明背景
    }


    // All three pages use request code 291, so onFragmentResult handles their results in a single
    // branch.
    override fun onViewClicked(view: View) {
        when (view) {
            view_duanxin -> {
                (this@MineFragment.parentFragment as MainFragment).startForResult(DuanXinPayFragment(), 291)
            }
            view_plus -> {
                (this@MineFragment.parentFragment as MainFragment).startForResult(PlusPayFragment(), 291)
            }
            tv_right -> {
                (this@MineFragment.parentFragment as MainFragment).startForResult(EditInfoFragment(), 291)
            }
        }
    }

    override fun resultAlbum(isSuccess: Boolean, result: List<AlbumData>?) {

    }

    override fun resultUser(userInfoData: UserInfoData?) {
        // Both views receive the profile even when it is null; the tip texts below change only for
        // a non-null profile.
        view_user_picture.bindData(userInfoData, parentFragment as MainFragment)
        view_item_func.bindData(userInfoData)
        userInfoData?.let {
            tv_plus_tips.text = it.plus_str.name
            // Color.parseColor throws IllegalArgumentException for strings it cannot parse, so the
            // profile's color fields must hold valid color strings such as "#FF8800".
            tv_plus_tips.setTextColor(Color.parseColor(it.plus_str.color))
            tv_duanxin_tips.text = it.sms_str.name
            tv_duanxin_tips.setTextColor(Color.parseColor(it.sms_str.color))
        }
    }


    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        super.onFragmentResult(requestCode, resultCode, data)
        // User info is fetched again only when the child page also returns RESULT_DATA = true.
        if (requestCode == 291 && resultCode == Activity.RESULT_OK && data != null) {
            val resultData = data.getBoolean("RESULT_DATA", false)
            if (resultData) {
                //重新请求用户信息
                mPresenter?.userInfo()
            }
        }
    }

}
