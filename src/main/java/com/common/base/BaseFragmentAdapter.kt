/*
 * Feeds a ViewPager from a fragment list with optional titles, and setFragments can swap the list
 * later. getItemId and getItemPosition tie each page to its fragment object. After a swap, the
 * pager keeps the fragments still present, at their new index, and rebuilds the rest.
 */
package com.common.base

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.PagerAdapter

/**
 * ViewPager的Fragment适配器，标题来自titles
 */
class BaseFragmentAdapter(fm: FragmentManager, private var fragments: ArrayList<Fragment>, private var titles: MutableList<String>?) :
        FragmentPagerAdapter(fm) {

    /**
     * Replaces the pages: the old fragments are removed from fm so the pager builds the new ones.
     */
    fun setFragments(fm: FragmentManager, fragments: ArrayList<Fragment>, titles: MutableList<String>?) {
        val transaction = fm.beginTransaction()
        this.fragments.filter { it.isAdded && it !in fragments }.forEach { transaction.remove(it) }
        // Commits at once, so the stale fragments are gone before notifyDataSetChanged asks for
        // pages.
        transaction.commitNowAllowingStateLoss()
        this.fragments = fragments
        this.titles = titles
        notifyDataSetChanged()
    }

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    override fun getItemId(position: Int): Long = System.identityHashCode(fragments[position]).toLong()

    override fun getItemPosition(obj: Any): Int {
        val index = fragments.indexOf(obj)
        return if (index >= 0) index else PagerAdapter.POSITION_NONE
    }

    /**
     * No titles, or fewer titles than pages, gives null.
     */
    override fun getPageTitle(position: Int): CharSequence? = titles?.getOrNull(position)
}
