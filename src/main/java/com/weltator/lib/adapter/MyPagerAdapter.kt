/*
 * Feeds a ViewPager one page per fragment in mFragments; titles come from mTitles at the same
 * index, so mTitles must be at least as long.
 */
package com.weltator.lib.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

/**
 * fragment viewpager adapter
 */
class MyPagerAdapter(fm: FragmentManager, var mFragments: MutableList<out Fragment>, var mTitles: MutableList<String>) : FragmentPagerAdapter(fm) {


    override fun getCount(): Int {
        return mFragments.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        return mTitles[position]
    }


    override fun getItem(position: Int): Fragment {
        return mFragments[position]
    }
}
