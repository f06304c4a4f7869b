package com.qualedor.isport.coach.bean

import com.flyco.tablayout.listener.CustomTabEntity

/** A text-only tab of a CommonTabLayout. */
class TabEntity(val title: String) : CustomTabEntity {
    override fun getTabTitle() = title

    override fun getTabSelectedIcon() = 0

    override fun getTabUnselectedIcon() = 0
}
