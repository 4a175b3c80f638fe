/*
 * Hosts the dynamic tab: a title bar with a create button, above a ViewPager of three
 * DynamicListFragment pages linked to a MagicIndicator tab strip. Each page is created with a type
 * key of "1", "2" or "3" and the title at the same index. Pages and indicator are built only once
 * the enter animation ends. At that point initIndicatorData fills the title list first, because
 * setIndicator and setFragment both read it with !!. A tap on the right title button opens
 * CreateDynamicFragment through the parent MainFragment.
 */
package com.garmeto.ui.tab_three

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.TextView
import com.common.base.BaseFragmentAdapter
import com.common.utils.ViewUtils
import com.common.widget.magicindicator.MagicIndicator
import com.common.widget.magicindicator.ViewPagerHelper
import com.common.widget.magicindicator.buildins.commonnavigator.CommonNavigator
import com.garmeto.MainFragment
import com.garmeto.R
import com.garmeto.manager.BaseMainTabFragment
import com.garmeto.ui.tabcommon.CreateDynamicFragment
import com.garmeto.ui.tabcommon.TabNavigatorAdapter

/**
 * 动态
 */
class DynamicFragment : BaseMainTabFragment<com.common.base.BaseView, com.common.base.BasePresenter<com.common.base.BaseView>>() {

    /**
     * Tab titles, where index i labels page i. The indicator adapter and the fragment adapter both
     * receive this same list.
     */
    private var mTitleDataList: MutableList<String>? = null

    /**
     * Returns no presenter: this fragment only hosts the pages and the title bar.
     */
    override fun createPresenterInstance() = null

    override fun initSwipeEnable() = false

    override fun getResourceId() = R.layout.fragment_dynamic

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        // Page fragments and tabs are created only after the enter transition has finished.
        initIndicatorData()
    }

    /**
     * 初始化indicator数据
     */
    private fun initIndicatorData() {
        // The list must be filled before setIndicator and setFragment run, since both dereference
        // it.
        mTitleDataList = ArrayList()
        mTitleDataList?.add("广场")
        mTitleDataList?.add("关注")
        mTitleDataList?.add("我的")

        val fragments = ArrayList<Fragment>()
        // The first argument is the page's type key and the second is its title, matching the tab
        // at the same index.
        fragments.add(DynamicListFragment.instance("1", mTitleDataList!![0]))
        fragments.add(DynamicListFragment.instance("2", mTitleDataList!![1]))
        fragments.add(DynamicListFragment.instance("3", mTitleDataList!![2]))
        setIndicator()
        setFragment(fragments)
    }

    /**
     * 初始化indicator
     */
    private fun setIndicator() {
        val commonNavigator = CommonNavigator(_mActivity)
        // Adjust mode makes the three tabs share the indicator's width.
        commonNavigator.setAdjustMode(true)
        val commonNavigatorAdapter = TabNavigatorAdapter()
        commonNavigatorAdapter.setTitles(mTitleDataList!!)
        commonNavigatorAdapter.setOnTabClickListener(object : TabNavigatorAdapter.OnTabClickListener {
            override fun onTabClick(position: Int) {
                // A tap moves the pager to the same index. ViewPagerHelper.bind below keeps the
                // indicator in step when the user swipes instead.
                view!!.findViewById<ViewPager>(R.id.pager).currentItem = position
            }
        })
        commonNavigator.adapter = commonNavigatorAdapter
        view!!.findViewById<MagicIndicator>(R.id.indicator).navigator = commonNavigator

        ViewPagerHelper.bind(view!!.findViewById<MagicIndicator>(R.id.indicator), view!!.findViewById<ViewPager>(R.id.pager))
    }

    /**
     * Created on the first setFragment call and reused after that.
     */
    private var fragmentAdapter: BaseFragmentAdapter? = null

    /**
     * 初始化fragment
     */
    private fun setFragment(fragment: ArrayList<Fragment>) {
        // The first call builds the adapter; later calls pass the new pages into the existing one
        // through setFragments.
        if (fragmentAdapter == null) {
            fragmentAdapter = BaseFragmentAdapter(childFragmentManager, fragment, mTitleDataList)
        } else {
            fragmentAdapter?.setFragments(childFragmentManager, fragment, mTitleDataList)
        }
        // With three pages and a limit of 2, every other page stays within range of the current
        // one, so none of the three is destroyed while swiping.
        view!!.findViewById<ViewPager>(R.id.pager).offscreenPageLimit = 2
        view!!.findViewById<ViewPager>(R.id.pager).adapter = fragmentAdapter
    }

    override fun doLogicFunc() {
        setBackVisible(false)
        setTitle(R.string.string_dynamic)
        setTitleRight(R.string.string_create_dynamic, R.color.selector_base_blue_color)
        // setCompoundDrawables uses the drawable's own bounds, so the icon is sized to a 20dp
        // square first.
        val drawable = ContextCompat.getDrawable(_mActivity, R.mipmap.icon_create_dynamic)
        val size = ViewUtils.dp2px(20f).toInt()
        drawable?.setBounds(0, 0, size, size)
        view!!.findViewById<TextView>(R.id.tv_right).setCompoundDrawables(drawable, null, null, null)

        val tvRight = view!!.findViewById<TextView>(R.id.tv_right)
        // Registers tv_right so that its taps arrive in onViewClicked.
        attachClickListener(tvRight)
    }

    /**
     * tv_right is the only view this class attaches. The cast assumes the parent fragment is a
     * MainFragment.
     */
    override fun onViewClicked(view: View) {
        (parentFragment as MainFragment).start(CreateDynamicFragment())
    }

}
