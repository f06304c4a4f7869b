/*
 * Shows a bottom popup with four wheel pickers for a start and end time and reports the choice as
 * one string. The init block fills the wheels from the layout built in onCreatePopupView with
 * zero-padded labels and presets the hours. Confirm joins the selected labels, passes the text to
 * the listener stored by setOnSelectedListener and dismisses; cancel only dismisses.
 */
package com.qualedor.isport.coach.ui.course

import android.content.Context
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import com.aigestudio.wheelpicker.WheelPicker
import com.blankj.utilcode.util.LogUtils
import com.qualedor.isport.coach.R
import com.qualedor.isport.coach.util.setOnWheelSelectedListener
import razerdp.basepopup.BasePopupWindow

class ClassTimeRangePopup(context: Context):  BasePopupWindow(context) {
    /**
     * Null until setOnSelectedListener is called; confirm then skips the callback and only
     * dismisses.
     */
    private var selectListener: ((String) -> Unit)? = null
    init {
        val start_hour_wheel=(findViewById(R.id.start_hour_wheel) as WheelPicker).apply {
            // Each wheel writes the position its selection callback reports back into
            // selectedItemPosition, which confirm later reads.
            this.setOnWheelSelectedListener {
                this.selectedItemPosition=it
            }
        }
        val start_minute_wheel=(findViewById(R.id.start_minute_wheel) as WheelPicker).apply {
            this.setOnWheelSelectedListener {
                this.selectedItemPosition=it
            }
        }
        val end_hour_wheel=(findViewById(R.id.end_hour_wheel) as WheelPicker).apply {
            this.setOnWheelSelectedListener {
                this.selectedItemPosition=it
            }
        }
        val end_minute_wheel=(findViewById(R.id.end_minute_wheel) as WheelPicker).apply {
            this.setOnWheelSelectedListener {
                this.selectedItemPosition=it
            }
        }

        // Labels are zero-padded to two digits, so 7 becomes "07"; each list index equals the
        // number it shows.
        val hour= (0..23).map {
            (if (it < 10) "0$it" else it.toString())
        }
        val minute = (0..59).map {
            (if (it < 10) "0$it" else it.toString())
        }

        start_hour_wheel.data=hour
        start_minute_wheel.data=minute
        end_hour_wheel.data=hour
        end_minute_wheel.data=minute
        // Because index equals value, position 8 presets 08 and position 12 presets 12; the minute
        // wheels keep their default position.
        start_hour_wheel.selectedItemPosition=8
        end_hour_wheel.selectedItemPosition=12
        findViewById(R.id.btn_confirm).setOnClickListener {
            val startHour = start_hour_wheel.data[start_hour_wheel.selectedItemPosition].toString()
            val startMinute = start_minute_wheel.data[start_minute_wheel.selectedItemPosition].toString()
            LogUtils.d(end_hour_wheel.selectedItemPosition)
            val endHour = end_hour_wheel.data[end_hour_wheel.selectedItemPosition].toString()
            val endMinute =
                end_minute_wheel.data[end_minute_wheel.selectedItemPosition].toString()
            // For example, positions 8, 30, 12 and 0 give "08:30 —— 12:00".
            selectListener?.invoke("$startHour:$startMinute —— $endHour:$endMinute")
            dismiss()
        }
        findViewById(R.id.btn_cancel).setOnClickListener {
            dismiss()
        }
    }
    /**
     * The whole popup view is given to BasePopupWindow as its click-to-dismiss view.
     */
    override fun getClickToDismissView(): View {
        return popupWindowView
    }
    override fun initShowAnimation(): Animation {
        return AnimationUtils.loadAnimation(context, R.anim.enter_from_bottom)
    }
    override fun initExitAnimation(): Animation {
        return AnimationUtils.loadAnimation(context, R.anim.exit_to_bottom)
    }
    override fun onCreatePopupView(): View {
        return createPopupById(R.layout.time_range_popup)
    }
    override fun initAnimaView(): View {
        // The show and exit animations run on this content layout.
        return findViewById(R.id.content_layout)
    }
    public fun setOnSelectedListener(listener: (String) -> Unit) {
        selectListener = listener
    }
}
