/*
 * Builds a two-tab page: a CommonNavigator tab strip over a ViewPager holding
 * AttentionListFragment instances created with true and false. Nothing is built until
 * onEnterAnimationEnd. initIndicatorData must fill mTitleDataList first, because setIndicator and
 * setFragment both read it. Tapping a tab sets the pager's current item, and ViewPagerHelper.bind
 * ties the indicator to the pager.
 */
package com.garmeto.ui.tab_five.attention_visitor

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View

import com.common.base.BaseFragmentAdapter
import com.common.widget.magicindicator.ViewPagerHelper
import com.common.widget.magicindicator.buildins.commonnavigator.CommonNavigator
import com.garmeto.R
import com.garmeto.ui.tabcommon.BaseNormalFragment
import com.garmeto.ui.tabcommon.TabNavigatorAdapter

import kotlinx.android.synthetic.main.fragment_tab_switch.*

class AttentionFragment : BaseNormalFragment() {
    override fun getResourceId(): Int = R.layout.fragment_tab_switch

    private var fragmentAdapter: BaseFragmentAdapter? = null

    private var mTitleDataList: MutableList<String>? = null

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        // Each time this callback fires, a new title list and two new list fragments are built.
        initIndicatorData()
    }

    private fun initIndicatorData() {
        mTitleDataList = ArrayList()
        mTitleDataList?.add("谁关注我")
        mTitleDataList?.add("我的关注")

        val mFragment = ArrayList<Fragment>()

        // The order matters: index 0 pairs with the first title and gets true, index 1 pairs with
        // the second title and gets false.
        mFragment.add(AttentionListFragment.instance(true))
        mFragment.add(AttentionListFragment.instance(false))

        setIndicator()

        setFragment(mFragment)
    }

    /**
     * 设置磁贴
     */
    private fun setIndicator() {
        val commonNavigator = CommonNavigator(_mActivity)
        commonNavigator.isAdjustMode = true

        val commonNavigatorAdapter = TabNavigatorAdapter()
        // The !! relies on initIndicatorData having assigned the list already; calling this
        // earlier throws NullPointerException.
        commonNavigatorAdapter.setTitles(mTitleDataList!!)
        commonNavigatorAdapter.setOnTabClickListener(object : TabNavigatorAdapter.OnTabClickListener {
            override fun onTabClick(position: Int) {
                // The position reported by the tab is used directly as the page index, so titles
                // and fragments must stay in the same order.
                pager.currentItem = position
            }
        })
        commonNavigator.adapter = commonNavigatorAdapter
        indicator.navigator = commonNavigator
        ViewPagerHelper.bind(indicator, pager)
    }

    private fun setFragment(f: ArrayList<Fragment>) {
        // The first call creates the adapter; on a later call, the existing adapter receives the
        // new fragments and titles through setFragments instead of being replaced.
        if (fragmentAdapter == null) {
            fragmentAdapter = BaseFragmentAdapter(childFragmentManager, f, mTitleDataList)
        } else {
            fragmentAdapter?.setFragments(childFragmentManager, f, mTitleDataList)
        }
        // With only two pages, a limit of 2 keeps both list fragments alive while the user
        // switches tabs.
        pager.offscreenPageLimit = 2
        pager.adapter = fragmentAdapter
    }

    override fun doLogicFunc() {
        iv_back.visibility = View.VISIBLE
    }
}
