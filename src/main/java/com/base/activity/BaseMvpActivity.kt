/*
 * Activity base that wires up MVP in initialize, using the presenter from initPresenter, that
 * presenter's model and this activity as the view.
 */
package com.base.activity

import com.base.mvp.BaseModel
import com.base.mvp.BasePresenter
import com.base.mvp.BaseView

/**
 * MVP框架中使用 [mPresenter]或[mModel]即可不用声明化
 * MVP泛型需继承自[BasePresenter]和[BaseModel]
 */
abstract class BaseMvpActivity<P : BasePresenter<M, BaseView>, M : BaseModel> : BaseActivity(), BaseView {
    var mPresenter: P? = null
    var mModel: M? = null

    @Suppress("UNCHECKED_CAST")
    override fun initialize() {
        // The model comes from the presenter, and attach runs only when both the presenter and the
        // model are non-null.
        mPresenter = initPresenter() as P
        if (mPresenter != null) {
            mModel = mPresenter!!.model
            if (mModel != null) {
                mPresenter!!.attach(mModel!!, this)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is detached after the superclass onDestroy has unbound events.
        mPresenter?.detach()
    }
}
