/*
 * Marker type that bounds the model parameter of BasePresenter; it declares no members.
 */
package com.base.mvp

interface BaseModel
