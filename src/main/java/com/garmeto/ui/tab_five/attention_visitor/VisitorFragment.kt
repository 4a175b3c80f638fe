/*
 * Hosts two swipeable pages of VisitorListFragment, one in main mode and one not, under a tab
 * indicator with one fixed title each. The titles, indicator and pager are built only after the
 * enter animation ends. That order matters: setIndicator reads the title list with a non-null
 * assertion, and initIndicatorData fills that list first. The indicator and the ViewPager stay in
 * sync both ways: tapping a tab sets the pager's page, and ViewPagerHelper.bind moves the
 * indicator as the pager scrolls.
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

class VisitorFragment : BaseNormalFragment() {

    override fun getResourceId(): Int {
        return R.layout.fragment_tab_switch
    }

    // Waiting for the end of the enter animation defers the pager and indicator setup until the
    // transition is over.
    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        initIndicatorData()
    }

    private var fragmentAdapter: BaseFragmentAdapter? = null
    private var mTitleDataList: MutableList<String>? = null
    private fun initIndicatorData() {
        // Titles are matched to pages by index: the first title goes with instance(true) and the
        // second with instance(false).
        mTitleDataList = ArrayList() //标题数据
        mTitleDataList?.add("谁看过我");
        mTitleDataList?.add("我的足迹");

        val mFragment = ArrayList<Fragment>()
        mFragment.add(VisitorListFragment.instance(true))
        mFragment.add(VisitorListFragment.instance(false))

        setIndicator()
        setFragment(mFragment)
    }

    /**
     * 设置标题栏
     */
    private fun setIndicator() {
        val commonNavigator = CommonNavigator(_mActivity)
        // Adjust mode spreads the two tabs across the indicator's width.
        commonNavigator.isAdjustMode = true
        val commonNavigatorAdapter = TabNavigatorAdapter() //设置数据
        commonNavigatorAdapter.setTitles(mTitleDataList!!)
        commonNavigatorAdapter.setOnTabClickListener(object : TabNavigatorAdapter.OnTabClickListener {
            override fun onTabClick(position: Int) {
                pager.currentItem = position
            }
        })
        //设置数据
        commonNavigator.adapter = commonNavigatorAdapter
        indicator.navigator = commonNavigator
        ViewPagerHelper.bind(indicator, pager)
    }

    /**
     * 设置fragment 操作
     */
    private fun setFragment(fragment: ArrayList<Fragment>) {
        // An existing adapter is given the new page list instead of being replaced, which keeps it
        // tied to the same child fragment manager.
        if (fragmentAdapter == null) {
            fragmentAdapter = BaseFragmentAdapter(childFragmentManager, fragment, mTitleDataList)
        } else {
            fragmentAdapter?.setFragments(childFragmentManager, fragment, mTitleDataList)
        }

        // A limit of 2 covers both pages, so the other tab's list is kept alive and not rebuilt
        // when the user switches.
        pager.offscreenPageLimit = 2
        pager.adapter = fragmentAdapter
    }

    override fun doLogicFunc() {
        iv_back.visibility = View.VISIBLE

    }

}
