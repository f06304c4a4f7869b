// Replacement for FlycoTabLayout's CommonTabLayout (not served here): only the members this app calls.
package com.flyco.tablayout;

import android.content.Context;
import android.util.AttributeSet;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

/** Tabs from CustomTabEntity titles and icons; a tap selects the tab and tells the listener. */
public class CommonTabLayout extends TabStrip {
    private OnTabSelectListener listener;

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTabData(ArrayList<CustomTabEntity> tabs) {
        String[] titles = new String[tabs.size()];
        int[][] icons = new int[tabs.size()][];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = tabs.get(i).getTabTitle();
            icons[i] = new int[]{tabs.get(i).getTabSelectedIcon(), tabs.get(i).getTabUnselectedIcon()};
        }
        setTabs(titles, icons);
    }

    public void setOnTabSelectListener(OnTabSelectListener l) { listener = l; }

    @Override void onTabClick(int position) {
        if (position == current) {
            if (listener != null) listener.onTabReselect(position);
            return;
        }
        setCurrentTab(position);
        if (listener != null) listener.onTabSelect(position);
    }
}
