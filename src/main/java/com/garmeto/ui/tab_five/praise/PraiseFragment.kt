/*
 * Builds a two-tab screen of praise lists. When the enter animation ends, it creates two titles
 * and two PraiseListFragment pages, the first with isMain true and the second with false. It then
 * wires a CommonNavigator tab strip to the pager, so that tab clicks and swipes stay in step.
 * Finally it hands the pages to a BaseFragmentAdapter on the child fragment manager. The title
 * list is shared state that both setIndicator and setFragment read, so it must be filled before
 * either runs.
 */
package com.garmeto.ui.tab_five.praise

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ImageView

import com.common.base.BaseFragmentAdapter
import com.common.widget.magicindicator.MagicIndicator
import com.common.widget.magicindicator.ViewPagerHelper
import com.common.widget.magicindicator.buildins.commonnavigator.CommonNavigator
import com.garmeto.R
import com.garmeto.ui.tabcommon.BaseNormalFragment
import com.garmeto.ui.tabcommon.TabNavigatorAdapter

class PraiseFragment : BaseNormalFragment() {
    private var fragmentAdapter: BaseFragmentAdapter? = null
    private var mTitleDataList: MutableList<String>? = null
    override fun getResourceId(): Int {
        return R.layout.fragment_tab_switch
    }

    /**
     * The tabs are built only after the enter animation ends, not when the view is first created.
     */
    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        initIndicatorData()
    }

    override fun doLogicFunc() {
        requireView().findViewById<ImageView>(R.id.iv_back).visibility = View.VISIBLE
    }

    /**
     * 初始化标题
     */
    private fun initIndicatorData() {
        mTitleDataList = ArrayList()
        mTitleDataList?.add("谁赞过我")
        mTitleDataList?.add("我赞过谁")
        val mFragment = ArrayList<Fragment>()
        mFragment.add(PraiseListFragment.instance(true))
        mFragment.add(PraiseListFragment.instance(false))
        // setIndicator asserts that mTitleDataList is non-null, so the titles must exist before
        // this call; page 0 and page 1 line up with the first and second title.
        setIndicator()
        setFragment(mFragment)
    }

    private fun setIndicator() {
        val commonNavigator = CommonNavigator(_mActivity)
        commonNavigator.setAdjustMode(true)
        val commonNavigatorAdapter = TabNavigatorAdapter()
        commonNavigatorAdapter.setTitles(mTitleDataList!!)
        commonNavigatorAdapter.setOnTabClickListener(object : TabNavigatorAdapter.OnTabClickListener {
            override fun onTabClick(position: Int) {
                // A tab click moves the pager to the same index as the clicked title.
                requireView().findViewById<ViewPager>(R.id.pager).currentItem = position
            }
        })
        commonNavigator.adapter = commonNavigatorAdapter
        requireView().findViewById<MagicIndicator>(R.id.indicator).navigator = commonNavigator
        // Binding makes page swipes move the indicator; the click listener above covers the other
        // direction.
        ViewPagerHelper.bind(requireView().findViewById(R.id.indicator), requireView().findViewById(R.id.pager))
    }

    private fun setFragment(fragment: ArrayList<Fragment>) {
        // On a repeat run the existing adapter is reused and its fragments are swapped, instead of
        // a new adapter being created.
        if (fragmentAdapter == null) {
            fragmentAdapter = BaseFragmentAdapter(childFragmentManager, fragment, mTitleDataList)
        } else {
            fragmentAdapter?.setFragments(childFragmentManager, fragment, mTitleDataList)
        }
        // With only two pages, a limit of 2 keeps both lists attached, so switching tabs does not
        // rebuild either one.
        requireView().findViewById<ViewPager>(R.id.pager).offscreenPageLimit = 2
        requireView().findViewById<ViewPager>(R.id.pager).adapter = fragmentAdapter
    }
}
