/*
 * Pager adapter that serves a caller-owned list of fragments by index, while
 * FragmentStatePagerAdapter saves and restores their state as pages leave and return.
 */
package com.base.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter

/**
 * Fragment适配器
 */
class FragmentsAdapter(fm: FragmentManager, private val mFragments: ArrayList<Fragment>) :
        FragmentStatePagerAdapter(fm) {
    override fun getItem(position: Int): Fragment {
        return mFragments[position]
    }

    override fun getCount(): Int {
        return mFragments.size
    }
}
