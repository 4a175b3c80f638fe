/*
 * Builds a two-tab screen for profile data and partner requirements, with a MagicIndicator tab bar
 * bound to a ViewPager. The titles and indicator are set up in doLogicFunc, but the child
 * fragments and adapter are created only after the enter animation ends, so the pager has no pages
 * until then. Fragment results that arrive here are passed on to the profile tab. When the screen
 * is destroyed, it reports RESULT_OK with "RESULT_DATA" set to true to its caller, but only if
 * paramsIsChange has been set from outside.
 */
package com.garmeto.ui.tab_five.edit

import android.app.Activity
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ImageView

import com.common.base.BaseFragment
import com.common.base.BaseFragmentAdapter
import com.common.base.BaseView
import com.common.widget.magicindicator.MagicIndicator
import com.common.widget.magicindicator.ViewPagerHelper
import com.common.widget.magicindicator.buildins.commonnavigator.CommonNavigator
import com.garmeto.R
import com.garmeto.ui.tabcommon.TabNavigatorAdapter

class EditInfoFragment : BaseFragment<BaseView, Nothing>(), BaseView {
    private var mTitleDataList: MutableList<String>? = null
    /**
     * Assigned in initIndicatorData after the enter animation. onFragmentResult reads it, so a
     * result must not arrive before that point.
     */
    private lateinit var mUserInfoFragment: UserInfoFragment
    private var fragmentAdapter: BaseFragmentAdapter? = null
    /**
     * Public flag that nothing here sets to true. Only onDestroy reads it.
     */
    var paramsIsChange = false

    override fun createPresenterInstance() = null

    override fun getResourceId() = R.layout.fragment_tab_switch

    override fun doLogicFunc() {
        view!!.findViewById<ImageView>(R.id.iv_back).visibility = View.VISIBLE

        // The titles must exist before setIndicator, which reads them with !!. Their order must
        // match the order in which initIndicatorData adds the fragments.
        mTitleDataList = ArrayList()
        mTitleDataList?.add("我的资料")
        mTitleDataList?.add("择偶条件")
        setIndicator()
    }

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        initIndicatorData()
    }

    private fun initIndicatorData() {
        val mFragment = ArrayList<Fragment>()
        mUserInfoFragment = UserInfoFragment()
        mFragment.add(mUserInfoFragment)
        mFragment.add(RequireConditionFragment())

        setFragment(mFragment)
    }

    private fun setIndicator() {
        val commonNavigator = CommonNavigator(_mActivity)
        commonNavigator.isAdjustMode = true
        val commonNavigatorAdapter = TabNavigatorAdapter()
        commonNavigatorAdapter.setTitles(mTitleDataList!!)
        commonNavigatorAdapter.setOnTabClickListener(object : TabNavigatorAdapter.OnTabClickListener {
            override fun onTabClick(position: Int) {
                // A tab click moves the pager. ViewPagerHelper.bind below covers the other
                // direction, so the indicator follows swipes.
                view!!.findViewById<ViewPager>(R.id.pager).currentItem = position
            }
        })
        commonNavigator.adapter = commonNavigatorAdapter
        view!!.findViewById<MagicIndicator>(R.id.indicator).navigator = commonNavigator
        ViewPagerHelper.bind(view!!.findViewById<MagicIndicator>(R.id.indicator), view!!.findViewById<ViewPager>(R.id.pager))
    }

    private fun setFragment(fragment: ArrayList<Fragment>) {
        // The first call builds the adapter. Any later call swaps the fragments into the existing
        // adapter instead of creating a new one.
        if (fragmentAdapter == null) {
            fragmentAdapter = BaseFragmentAdapter(childFragmentManager, fragment, mTitleDataList)
        } else {
            fragmentAdapter?.setFragments(childFragmentManager, fragment, mTitleDataList)
        }
        // With only two pages, a limit of 2 keeps both pages alive, so switching tabs never
        // destroys either one.
        view!!.findViewById<ViewPager>(R.id.pager).offscreenPageLimit = 2
        view!!.findViewById<ViewPager>(R.id.pager).adapter = fragmentAdapter
    }

    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        super.onFragmentResult(requestCode, resultCode, data)
        // Every result is forwarded, whatever its request code.
        mUserInfoFragment.onFragmentResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        // The result is set before super.onDestroy, while the fragment can still deliver it.
        if (paramsIsChange) {
            val bundle = Bundle()
            bundle.putBoolean("RESULT_DATA", paramsIsChange)
            setFragmentResult(Activity.RESULT_OK, bundle)
        }
        super.onDestroy()
    }
}
