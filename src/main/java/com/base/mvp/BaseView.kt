/*
 * Contract for a page that supplies its presenter, or null when it has none.
 */
package com.base.mvp

interface BaseView {
    fun initPresenter(): BasePresenter<*, *>?
}
