/*
 * Companion-only helpers for pages: building Bundles, resizing views, copying to the clipboard,
 * colouring labels, formatting date strings and running form checks that report problems through
 * RxToast.
 */
package com.base.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import com.base.widget.RxToast
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class Methods {
    companion object {
        fun createBundle(vararg params: Pair<String, Any?>): Bundle = bundleOf(*params)

        /**
         * JvmName keeps the array overload from clashing on the JVM with the vararg one, which
         * compiles to the same Array parameter.
         */
        @JvmName("createBundleOf")
        fun createBundle(params: Array<out Pair<String, Any?>>): Bundle = bundleOf(*params)

        /**
         * A width or height of 0 leaves that side unchanged.
         */
        fun setViewLayoutParams(view: View, width: Int, height: Int) {
            // A view that has no layout params yet is left untouched.
            val params = view.layoutParams ?: return
            if (width != 0) params.width = width
            if (height != 0) params.height = height
            // Assigning the params back is what makes the view lay itself out again.
            view.layoutParams = params
        }

        fun CopyToClipboard(context: Context, text: String) {
            val manager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            manager.primaryClip = ClipData.newPlainText("text", text)
        }

        /**
         * Greys the label (the first labelLength characters, "宝宝姓名:") and keeps the value in the
         * text colour.
         */
        fun changeColor(textView: TextView, labelLength: Int = 5) {
            val text = SpannableString(textView.text)
            // min keeps the span inside text shorter than the label; for example, a 3-character
            // text greys only characters 0 to 3.
            text.setSpan(ForegroundColorSpan(Color.parseColor("#999999")), 0, Math.min(labelLength, text.length), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            textView.text = text
        }

        /**
         * Compares two "yyyy-MM-dd" dates: 0 equal, 1 start before end, 2 start after end.
         */
        fun compareTime(start: String, end: String): Int {
            // String comparison orders "yyyy-MM-dd" values correctly because every field is
            // zero-padded and the year comes first.
            val result = start.compareTo(end)
            return if (result > 0) 2 else if (result < 0) 1 else 0
        }

        fun getTimeStr(date: Date): String = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date)

        fun getNowDate(): Date = Date()

        fun getNowTime(): String = getTimeStr(getNowDate())

        /**
         * Shows toastMsg and returns true when content is empty.
         */
        fun isEmpty(content: CharSequence?, toastMsg: String): Boolean {
            if (TextUtils.isEmpty(content)) {
                RxToast.normal(toastMsg)
                return true
            }
            return false
        }

        /**
         * Accepts exactly 11 digits beginning with 1; null, or any other character, fails.
         */
        fun isValidPhone(phone: CharSequence?): Boolean = phone != null && Regex("^1\\d{10}$").matches(phone)
    }
}
