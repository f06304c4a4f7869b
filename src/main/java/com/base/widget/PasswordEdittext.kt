/*
 * Turns an EditText into a password field whose text can be shown or hidden. The current mode is
 * kept in isShowPwd.
 */
package com.base.widget

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.support.v7.widget.AppCompatEditText
import android.text.InputType
import android.util.AttributeSet

class PasswordEdittext : AppCompatEditText {
	
	private var isShowPwd: Boolean = false
	
	constructor(context: Context) : this(context, null)
	
	constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
		initFields()
	}
	
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
		initFields()
	}

	/**
	 * Every constructor ends up here, so each instance starts hidden, matching isShowPwd's initial
	 * false.
	 */
	fun initFields() {
		inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
	}


	fun setPasswordVisibility(showPwd: Boolean) {
		isShowPwd = showPwd
		if (isShowPwd) {
			inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
		} else {
			inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
		}
		// Changing inputType can move the cursor, so it is put back at the end, or at 0 when text
		// is null.
		val pos = text?.length ?: 0
		this.setSelection(pos)

	}

	/**
	 * 改变状态
	 */
	fun changePwdVisibility(): Boolean {
		// Returns the new mode; starting hidden, one call shows the password and returns true.
		setPasswordVisibility(!isShowPwd)
		return isShowPwd
	}
	
}
