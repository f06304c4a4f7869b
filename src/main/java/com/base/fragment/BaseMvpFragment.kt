/*
 * Builds the presenter from initPresenter in initialize and takes its model. The model and this
 * view are attached only when the model is non-null, and onDestroy detaches the presenter.
 */
package com.base.fragment

import com.base.mvp.BaseModel
import com.base.mvp.BasePresenter
import com.base.mvp.BaseView

abstract class BaseMvpFragment<P : BasePresenter<M, BaseView>, M : BaseModel> : BaseFragment(),
    BaseView {
    var mPresenter: P? = null
    var mModel: M? = null

    override fun initialize() {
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
