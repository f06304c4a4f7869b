// Replacement for FlycoTabLayout's SlidingTabLayout (not served here): only the members this app calls.
package com.flyco.tablayout;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** Tabs titled per page of a ViewPager: a tap pages the pager and the indicator follows its scrolling. */
public class SlidingTabLayout extends TabStrip {
    private ViewPager pager;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager vp, String[] titles) {
        pager = vp;
        current = scrollPos = vp.getCurrentItem();
        setTabs(titles, null);
        vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset, int pixels) {
                scrollPos = position;
                offset = positionOffset;
                invalidate();
            }

            @Override public void onPageSelected(int position) {
                SlidingTabLayout.super.setCurrentTab(position);
            }
        });
    }

    @Override public void setCurrentTab(int position) {
        super.setCurrentTab(position);
        if (pager != null) pager.setCurrentItem(position);
    }

    @Override void onTabClick(int position) { setCurrentTab(position); }
}
