/*
 * Handles the bottom button by collecting the selected records and their ids. For SIGN_IN_NUM it
 * opens task publishing; for SIGN_IN it signs the records in, asking for confirmation first when
 * is_debited is "2".
 */
package com.qualedor.isport.coach.ui.train

import android.view.View
import com.base.util.ToastView
import com.qualedor.isport.coach.bean.ClassRecord
import com.qualedor.isport.coach.util.GoActionUtils

internal class SelectBottomClickListener(private val students: SelectStudents) : View.OnClickListener {
    override fun onClick(v: View) {
        var list = arrayListOf<ClassRecord>()
        var ids = ""
        var baby_ids = ""
        var isSelect = false
        for (r in students.dataList) {
            if (r.isSelect) {
                isSelect = true
                ids += "${r.recordId},"
                list.add(r)
                baby_ids += r.babyId +"," }
        }
        // With nothing selected it shows a toast and stops, so the substring calls below never get
        // an empty string.
        if (!isSelect) {
            ToastView.showToastShort("请选择")
            return
        }
        when(students.type){
            SelectStudents.SIGN_IN_NUM->{
                baby_ids = baby_ids.substring(0, baby_ids.length - 1)
                // Only the first selected record is passed, together with every selected baby id.
                GoActionUtils.goPublishTask(students, list[0], baby_ids)
            }
            SelectStudents.SIGN_IN->{
                // Cuts the trailing comma, e.g. records 5 and 7 give "5,7," which becomes "5,7".
                ids = ids.substring(0, ids.length - 1)
                if(students.is_debited=="2"){
                    students.showConfirmDialog("该课程学员未到不扣款\n请确认签到学员已到课", {
                        students.sign(ids,list)
                    })
                }else{
                    students.sign(ids,list)
                }
            }
        }
    }
}
