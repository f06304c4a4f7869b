/*
 * Adds presenter setup to BaseListFragment. super.initialize runs first so mRecycler is ready,
 * then the presenter's model and this view are attached only when the model is non-null. onDestroy
 * detaches the presenter.
 */
package com.base.fragment

import com.base.mvp.BaseModel
import com.base.mvp.BasePresenter
import com.base.mvp.BaseView

abstract class BaseMvpListFragment<P : BasePresenter<M, BaseView>, M : BaseModel> :
    BaseListFragment(),
    BaseView {
    var mPresenter: P? = null
    var mModel: M? = null

    override fun initialize() {
        super.initialize()
        mPresenter = initPresenter() as P
        mModel = mPresenter?.model

        mModel?.let {
            mPresenter?.attach(it, this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter?.detach()
    }
}
