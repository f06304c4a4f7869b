package com.base.mvp

/**
 * A subclass supplies model; the page attaches itself as the view and detaches on destroy.
 */
open class BasePresenter<M : BaseModel, V : BaseView> {
    var model: M? = null
    var view: V? = null

    fun attach(model: M, view: V) {
        this.model = model
        this.view = view
    }

    fun detach() {
        view = null
    }
}
