/*
 * Binds each student record of a course to a list row, covering name, remaining hours, the sign-in
 * button and the review button. Clicks on the sign-in, review and task views are forwarded through
 * the base adapter's child-click mechanism. Outside code can then refresh only the sign or review
 * button by notifying a position with one of the string payloads declared here. The full bind and
 * the partial paths style the buttons the same way, and the partial paths also update the backing
 * item, so a later full rebind shows the same state.
 */
package com.qualedor.isport.coach.ui.course

import com.base.adapter.BaseRecyclerAdapter
import com.base.adapter.MyBaseViewHolder
import com.coorchice.library.SuperTextView
import com.qualedor.isport.coach.R
import com.qualedor.isport.coach.bean.ClassRecord
import com.victor.loading.rotate.RotateLoading

class CourseStudentRecordAdapter(var courseState: Int = 0) : BaseRecyclerAdapter<ClassRecord>(R.layout.course_student_record_item) {
    /**
     * Payload keys for partial refresh; onBindViewHolder matches them by string equality, so
     * callers must pass these exact values.
     */
    val SIGN_LOADING="singLoading"
    val SIGN_COMPLETE="singComplete"
    val REVIEW_COMPLETE="reviewComplete"
    val SIGN_FAIED="signFailed"
    /**
     * Sign button: state 1 means sign-in is still possible (accent, enabled). State 2 means
     * already signed. Any other value, such as 0 or 3, falls to the "asked for leave" style, which
     * is also disabled.
     */
    override fun convert(helper: MyBaseViewHolder?, item: ClassRecord?) {
        item ?: return
        helper?.setText(R.id.tv_student_name, item.babyName)
        helper?.setText(R.id.tv_left_hours, item.leftHours.toString()+"课时")
        val signState=helper?.getView<SuperTextView>(R.id.tv_sign_state)
        val reviewState=helper?.getView<SuperTextView>(R.id.tv_send_task)
        when {
            item.signState==1->{
                signState?.setSolid(getColor(R.color.colorAccent))
                signState?.setEnabled(true)
                signState?.setTextColor(getColor(R.color.white))
                signState?.text = getString( R.string.sign )
            }
            item.signState==2->{
                signState?.setSolid(getColor(R.color.shallow_gray))
                signState?.setEnabled(false)
                signState?.setTextColor(getColor(R.color.main_text_color))
                signState?.text = getString( R.string.has_signed)
            }
            else -> {
                // Shares its disabled styling with the signed case; only the label differs.
                signState?.setSolid(getColor(R.color.shallow_gray))
                signState?.setEnabled(false)
                signState?.setTextColor(getColor(R.color.main_text_color))
                signState?.text = getString( R.string.has_ask_leaved)
            }
        }
        val review=helper?.getView<SuperTextView>(R.id.tv_review)

        // A null performance means the student is not yet reviewed. Only then is the review button
        // enabled and accented; any non-null value shows the reviewed style.
        review?.setSolid(getColor( if(item.performance==null) R.color.colorAccent else R.color.shallow_gray))
        review?.setEnabled( item.performance==null)
        review?.setTextColor(getColor( if(item.performance==null) R.color.white else R.color.main_text_color))
        review?.text = getString( if( item.performance==null) R.string.review else R.string.has_reviewed)

        // Registered on every bind, so the host receives clicks for these three views by their
        // ids.
        helper?.addOnClickListener(R.id.tv_sign_state)
        helper?.addOnClickListener(R.id.tv_review)
        helper?.addOnClickListener(R.id.tv_send_task)
    }

    /**
     * An empty payload list does a full bind through convert. Otherwise each payload is applied in
     * order and only the named views change, which avoids rebinding the whole row during sign-in.
     */
    override fun onBindViewHolder(holder: MyBaseViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position)
        } else {
            // 进行局部刷新
            payloads.forEach {
                when {
                    // Stops the spinner and restores the same enabled look as signState 1, so the
                    // user can retry.
                    it ==SIGN_FAIED->{
                        holder.getView<RotateLoading>(R.id.sign_loading).stop()
                        val sign=holder.getView<SuperTextView>(R.id.tv_sign_state)
                        sign?.setSolid(getColor(R.color.colorAccent))
                        sign?.setEnabled(true)
                        sign?.setTextColor(getColor(R.color.white))
                        sign?.text = getString( R.string.sign)
                    }
                    it==SIGN_LOADING -> {
                        // Clears the label so only the spinner shows while the sign request runs.
                        holder.setText(R.id.tv_sign_state,null)
                        holder.getView<RotateLoading>(R.id.sign_loading).start()
                    }
                    it==SIGN_COMPLETE->{
                        val item = data[position]
                        // Writes the new state into the data item so a later full bind (scrolling,
                        // notifyDataSetChanged) keeps showing "signed".
                        item.signState=2
                        holder.getView<RotateLoading>(R.id.sign_loading).stop()
                        val sign=holder.getView<SuperTextView>(R.id.tv_sign_state)
                        sign?.setSolid(getColor(R.color.shallow_gray))
                        sign?.setEnabled(false)
                        sign?.setTextColor(getColor(R.color.main_text_color))
                        sign?.text = getString( R.string.has_signed)
                    }
                    it==REVIEW_COMPLETE->{
                        val item = data[position]
                        // Any non-null value makes convert render the reviewed style, so this
                        // fixed text only serves as a marker, not the real grade.
                        item.performance="优秀"
                        val review=holder.getView<SuperTextView>(R.id.tv_review)
                        review?.setSolid(getColor(R.color.shallow_gray))
                        review?.setEnabled(false)
                        review?.setTextColor(getColor(R.color.main_text_color))
                        review?.text = getString( R.string.has_reviewed)
                    }
                }
            }
        }
    }
}
