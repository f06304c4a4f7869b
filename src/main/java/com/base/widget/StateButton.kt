/*
 * AppCompatButton subclass that can be inflated from XML; it adds no behaviour of its own.
 */
package com.base.widget

import android.content.Context
import android.support.v7.widget.AppCompatButton
import android.util.AttributeSet

class StateButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatButton(context, attrs)
