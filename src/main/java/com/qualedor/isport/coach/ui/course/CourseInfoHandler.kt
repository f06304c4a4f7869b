/*
 * Fills the course apply page's form from a CustomDataBean's courseApplyInfo, writing each value
 * into its view and setting the page's selection state: subject id, type id, agency and cover
 * file. The cover is loaded and saved on the io scheduler by CoverBitmapLoader and
 * CoverBitmapSaver, then shown on the main thread by CoverImageConsumer; each reaches the page
 * through this handler. Class plan rows are added to match the curriculum list before each row is
 * filled. Subject, agency and class room lookups search the page's subjects and agencies lists, so
 * those lists should be loaded before invoke runs.
 */
package com.qualedor.isport.coach.ui.course

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.base.util.toEditable
import com.qualedor.isport.coach.R
import com.qualedor.isport.coach.bean.CustomDataBean
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.exceptions.OnErrorNotImplementedException
import io.reactivex.schedulers.Schedulers
import java.io.File

class CourseInfoHandler(val page: CourseApplyPage) : (CustomDataBean) -> Unit {

    override fun invoke(bean: CustomDataBean) {
        // When courseApplyInfo is null, nothing on the page changes.
        bean.courseApplyInfo?.let { data ->
            page.view!!.findViewById<EditText>(R.id.etCourseName).text =
                data.courseName?.toEditable()
            // The course name is filled in but locked against editing.
            page.view!!.findViewById<EditText>(R.id.etCourseName).isEnabled = false
            page.selectSubjectId = data.subjectId
            page.view!!.findViewById<TextView>(R.id.tvSubject).text =
                page.subjects?.find { it.subjectId == data.subjectId }?.subjectName
            // If no entry in page.subjects matches, or the list is null, tvSubject shows nothing,
            // so the id is cleared rather than keeping an id with no visible name.
            if (page.view!!.findViewById<TextView>(R.id.tvSubject).text.isEmpty())
                page.selectSubjectId = ""
            page.view!!.findViewById<TextView>(R.id.tvCourseType).text = data.courseType
            // The type id comes from the displayed type text, not from a separate id field.
            page.selectTypeId =
                CourseTypeConvert.convertFromStringToId(page.mContext, data.courseType)
            page.view!!.findViewById<EditText>(R.id.etTotalHours).text =
                data.courseTotalhours?.toEditable()
            // selectAgency stays null when no agency matches; tvAgency is then blank, and the
            // class room lookups further down find nothing.
            page.selectAgency = page.agencies?.find { it.agencyId == data.agencyId }
            page.view!!.findViewById<TextView>(R.id.tvAgency).text =
                page.selectAgency?.agencyName
            page.view!!.findViewById<EditText>(R.id.etMinAge).text =
                data.ageSmall?.toEditable()
            page.view!!.findViewById<EditText>(R.id.etMaxAge).text =
                data.ageBig?.toEditable()
            page.view!!.findViewById<EditText>(R.id.etRecruitNum).text =
                data.courseNum?.toEditable()
            page.view!!.findViewById<EditText>(R.id.etMinApplyNum).text =
                data.minOpenNum?.toEditable()
            page.view!!.findViewById<TextView>(R.id.tvCourseDate).text =
                data.openCourseTime?.toEditable()
            page.view!!.findViewById<EditText>(R.id.etOriginalPrice).text =
                data.coursePrice?.toEditable()
            page.view!!.findViewById<EditText>(R.id.etDiscountPrice).text =
                data.courseOfferprice?.toEditable()
            // The cache file is named after the last path segment of the photo URL. For example, a
            // URL ending in "/img/a.jpg" gives cacheDir/a.jpg.
            page.coverFile = File(page.mContext.cacheDir.absolutePath + "/" + data.coursePhoto?.substringAfterLast("/"))

            // Load the cover into the cache file, then show it
            try {
                // A null coursePhoto throws here, and the catch below handles it, so the remaining
                // fields are still filled. bindToLifecycle disposes the chain with the page's
                // lifecycle.
                Flowable.just(data.coursePhoto!!)
                    .bindToLifecycle(page)
                    .observeOn(Schedulers.io())
                    .map(CoverBitmapLoader(this))
                    .map(CoverBitmapSaver(this))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(CoverImageConsumer(this))
            } catch (e: OnErrorNotImplementedException) {
                // Only the stack trace is printed, and filling continues with the text fields
                // below.
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            page.view!!.findViewById<EditText>(R.id.etCourseAbstract).text =
                data.courseIntroduction?.toEditable()
            page.view!!.findViewById<EditText>(R.id.etCourseOutline).text =
                data.courseOutline?.toEditable()
            page.view!!.findViewById<EditText>(R.id.etCourseNote).text =
                data.courseRemark?.toEditable()
            // An empty list is treated like null, so no rows are added or filled.
            val classPlans = data.curriculumList?.takeIf { it.isNotEmpty() }
            //默认是1个，所以只用copy（size-1）次
            classPlans?.let { list ->
                repeat(list.size - 1) {
                    // For example, 3 curriculum entries call addClassPlan twice, giving 3 rows.
                    page.addClassPlan()
                }
                val classPlanView = page.view!!.findViewById<LinearLayout>(R.id.classPlanView)
                for (index in 0 until classPlanView.childCount) {
                    // Row index i is filled from list entry i, so rows and entries are matched by
                    // position.
                    val childView = classPlanView.getChildAt(index)
                    list[index].apply {
                        childView.findViewById<TextView>(R.id.et_class_content).text =
                            classContent
                        // The class room is searched only within the selected agency; with no
                        // match, the row's room tag and text keep their current values.
                        page.selectAgency?.classRooms?.find { room ->
                            room.id == classRoomId
                        }?.let { classRoom ->
                            childView.findViewById<View>(R.id.classRoomSelect).tag = classRoom
                            childView.findViewById<TextView>(R.id.tv_class_room).text =
                                classRoom.content
                        }
                        childView.findViewById<EditText>(R.id.et_class_hour).text =
                            hours.toEditable()
                        childView.findViewById<TextView>(R.id.tv_class_date).text =
                            classDate
                        // Shown as start and end separated by two em dashes, for example "09:00 ——
                        // 10:00".
                        childView.findViewById<TextView>(R.id.tv_class_time).text =
                            "$startTime \u2014\u2014 $endTime"
                    }
                }
            }
        }
    }
}
