package com.qualedor.isport.coach.util

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * Keeps a price field a money amount: "." typed first becomes "0.", a leading zero before a digit
 * is dropped ("05" becomes "5"), and at most two decimals stay ("12.345" becomes "12.34").
 */
class MoneyTextWatcher(private val editText: EditText) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable) {
        val text = s.toString()
        val dot = text.indexOf('.')
        val fixed = when {
            dot == 0 -> "0$text"
            text.length > 1 && text[0] == '0' && dot != 1 -> text.substring(1)
            dot > 0 && text.length - dot > 3 -> text.substring(0, dot + 3)
            else -> return
        }
        // setText runs this watcher again on the fixed text, which is then left as it is.
        editText.setText(fixed)
        editText.setSelection(fixed.length)
    }
}
