/*
 * Runs the form for applying to open a course, or for editing one when a course id is passed in
 * the arguments. On start it loads the course type, subject and agency lists, then loads the
 * existing course in edit mode. It adds one empty lesson row and wires the pickers, which fill the
 * selection fields the form later reads. dealFormData checks the fields in a fixed order, reads
 * each lesson row from classPlanView (the row's chosen ClassRoom sits in the tag of
 * classRoomSelect), and posts everything as one multipart request. The cover image comes through
 * handleCropResult, which compresses it before storing it in coverFile.
 */
package com.qualedor.isport.coach.ui.course

import android.annotation.SuppressLint
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import com.base.fragment.BaseFragment
import com.base.util.getContent
import android.widget.TextView
import com.base.util.setVisible
import com.base.util.GsonUtil
import com.base.util.UserInfoUtil
import com.bigkoo.pickerview.OptionsPickerView
import com.bigkoo.pickerview.TimePickerView
import com.qualedor.isport.coach.R
import com.qualedor.isport.coach.bean.Agency
import com.qualedor.isport.coach.bean.ClassRoom
import com.qualedor.isport.coach.bean.CourseClassPlan
import com.qualedor.isport.coach.bean.CourseType
import com.qualedor.isport.coach.bean.Subject
import com.qualedor.isport.coach.constant.courseId
import com.qualedor.isport.coach.net.Retrofits
import com.qualedor.isport.coach.util.getCoachId
import com.qualedor.isport.coach.util.MoneyTextWatcher
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import com.weltator.lib.util.ForChinese
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.net.URI
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.course_apply_class_item.view.*
import kotlinx.android.synthetic.main.course_apply_layout.*
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import top.zibin.luban.Luban

/**
 * Shorthand so each form field below reads as `field.content`.
 */
private val TextView.content get() = getContent()

class CourseApplyPage : BaseFragment() {
    // These three lists are filled from the config response in getConfigData.
    var courseTypes: List<CourseType>? = null
    var subjects: List<Subject>? = null
    var agencies: List<Agency>? = null
    // The three selections are required by dealFormData and sent as course_type, classmanage_id
    // and agency_id.
    var selectTypeId: String? = null
    var selectSubjectId: String? = null
    var selectAgency: Agency? = null
    // Set only after the cropped image has been compressed; it is required for submitting and is
    // uploaded as course_photo.
    var coverFile: File? = null
    // When true, a back press leaves at once, without the confirmation dialog.
    var trueBack: Boolean = false
    // Kept so the compression stream can be disposed once it has produced a file.
    private var compressDispose: Disposable? = null
    // Created on first use and reused by later time-range picks.
    private var timeRangePopup: ClassTimeRangePopup? = null
    // A non-null id from the arguments switches the page to edit mode, and the id is then sent as
    // course_id.
    private var editCourseId: String? = null
    private var editMode = false

    override fun getLayoutRes(): Int = R.layout.course_apply_layout

    override fun initialize() {
        setPageTitle(getString(R.string.open_course_apply))
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        getConfigData()
        // The form starts with one lesson row, which has no delete icon.
        addClassPlan()
        initListener()
        editCourseId = arguments?.getString(courseId)
        editMode = editCourseId != null
    }

    @SuppressLint("SetTextI18n")
    private fun getCourseInfo(courseId: String) {
        // The response is handled by CourseInfoHandler, and a loading indicator is requested.
        requestNet(Retrofits.request().getSaleOutCourseInfo(courseId), CourseInfoHandler(this), true)
    }

    private fun initListener() {
        subjectSelect.setOnClickListener(SubjectClickListener(this))
        typeSelect.setOnClickListener(CourseTypeClickListener(this))
        agencySelect.setOnClickListener(AgencyClickListener(this))
        openDateSelect.setOnClickListener(OpenDateClickListener(this))
        ivCourseImage.setOnClickListener(CoverImageClickListener(this))
        // Both price fields use the same money input watcher.
        etOriginalPrice.addTextChangedListener(MoneyTextWatcher(etOriginalPrice))
        etDiscountPrice.addTextChangedListener(MoneyTextWatcher(etDiscountPrice))

        btnApply.setOnClickListener(ApplyClickListener(this))
        btnAddClass.setOnClickListener(AddClassPlanClickListener(this))
    }

    // Checks run as one else-if chain, so only the first missing field is reported and nothing is
    // sent. The lesson rows are checked only after every course-level field is present.
    fun dealFormData() {
        if (etCourseName.content.isBlank()) {
            showMsgDialog("请输入课程名称")
        } else if (selectSubjectId.isNullOrEmpty()) {
            showMsgDialog("请选择课程所属科目")
        } else if (selectTypeId == null) {
            showMsgDialog("请选择课程授课类型")
        } else if (etTotalHours.content.isBlank()) {
            showMsgDialog("请输入课程总课时")
        } else if (selectAgency == null) {
            showMsgDialog("请选择课程所属机构")
        } else if (etMinAge.content.isBlank()) {
            showMsgDialog("请输入课程适用年龄范围")
        } else if (etMaxAge.content.isBlank()) {
            showMsgDialog("请输入课程适用年龄范围")
        } else if (etRecruitNum.content.isBlank()) {
            showMsgDialog("请输入课程招收人数")
        } else if (etMinApplyNum.content.isBlank()) {
            showMsgDialog("请输入课程开课所需的最低人数")
        } else if (tvCourseDate.text.isBlank()) {
            showMsgDialog("请选择课程确认开课时间")
        } else if (etOriginalPrice.content.isBlank()) {
            showMsgDialog("请输入课程原价")
        } else if (etDiscountPrice.content.isBlank()) {
            showMsgDialog("请输入课程优惠价")
        } else if (coverFile == null) {
            showMsgDialog("请选择课程封面图片")
        } else if (etCourseAbstract.content.isBlank()) {
            showMsgDialog("请输入课程简介信息")
        } else if (etCourseOutline.content.isBlank()) {
            showMsgDialog("请输入课程大纲信息")
        } else if (etCourseNote.content.isBlank()) {
            showMsgDialog("请输入课程备注信息")
        } else {
            // Each lesson row is checked in order and becomes one CourseClassPlan.
            val plans = ArrayList<CourseClassPlan>()
            if (classPlanView.childCount > 0) {
                for (index in 0 until classPlanView.childCount) {
                    val view = classPlanView.getChildAt(index)
                    val classInfo = view.et_class_content.content
                    // A null tag means no room has been chosen for this row.
                    val classRoom = view.classRoomSelect.tag as ClassRoom?
                    val classHour = view.et_class_hour.content
                    val classDate = view.tv_class_date.content
                    val classTime = view.tv_class_time.content
                    // This is the row's 1-based number in Chinese numerals for the messages; for
                    // example, index 2 gives the third lesson.
                    val classCount = index + 1
                    val chineseNumStr = ForChinese.numberToChinese(classCount)
                    // A row counts as started if any of its five inputs has a value. A started row
                    // must then have all five, checked in this order: content, room, hours, date,
                    // time.
                    val writeEnabled = classInfo.isNotBlank() || classRoom != null || classHour.isNotBlank() || classDate.isNotBlank() || classTime.isNotBlank()
                    if (writeEnabled) {
                        if (classInfo.isNotBlank()) {
                            if (classRoom == null) {
                                showMsgDialog("请选择第${chineseNumStr}课的上课教室")
                                return
                            } else if (classHour.isNotBlank()) {
                                if (classDate.isNotBlank()) {
                                    if (classTime.isNotBlank()) {
                                        plans.add(CourseClassPlan().apply {
                                            this.classContent = classInfo
                                            this.classRoomId = classRoom.id
                                            this.hours = classHour
                                            this.classDate = classDate
                                            // The time text is split on " —— ". For example,
                                            // "08:00 —— 09:30" gives a start of "08:00" and an end
                                            // of "09:30". Without the separator, both sides get
                                            // the whole text.
                                            this.startTime = classTime.substringBefore(" —— ")
                                            this.endTime = classTime.substringAfter(" —— ")
                                        })
                                    } else {
                                        showMsgDialog("请选择第${chineseNumStr}课的上课时间")
                                        return
                                    }
                                } else {
                                    showMsgDialog("请选择第${chineseNumStr}课的上课日期")
                                    return
                                }
                            } else {
                                showMsgDialog("请输入第${chineseNumStr}课的课时")
                                return
                            }
                        } else {
                            showMsgDialog("请输入第${chineseNumStr}课的上课内容")
                            return
                        }
                    } else if (index != classPlanView.childCount - 1 || index == 0) {
                        // an empty row may only be left as the last one, and never as the only one
                        showMsgDialog("请编辑第${chineseNumStr}课的内容")
                        return
                    }
                }
            }
            // This is reached when there are no rows, since the checks above already reject an
            // empty first or middle row.
            if (plans.isEmpty()) {
                showMsgDialog("请至少创建一个课次信息")
            } else {

                // The selected ids fall back to an empty string, although the validation above has
                // already ensured they are set.
                val paramsList = ArrayList<MultipartBody.Part>().apply {
                    UserInfoUtil.getInstance().also {
                        add(MultipartBody.Part.createFormData("key", it.userKey))
                    }
                    add(MultipartBody.Part.createFormData("bargainer_id", getCoachId().toString()))
                    add(MultipartBody.Part.createFormData("agency_id", selectAgency?.agencyId ?: ""))
                    add(MultipartBody.Part.createFormData("classmanage_id", selectSubjectId ?: ""))
                    add(MultipartBody.Part.createFormData("course_type", selectTypeId ?: ""))
                    add(MultipartBody.Part.createFormData("course_name", etCourseName.content))
                    add(MultipartBody.Part.createFormData("course_price", etOriginalPrice.content))
                    add(MultipartBody.Part.createFormData("course_offerprice", etDiscountPrice.content))
                    add(MultipartBody.Part.createFormData("course_totalhours", etTotalHours.content))
                    add(MultipartBody.Part.createFormData("age_small", etMinAge.content))
                    add(MultipartBody.Part.createFormData("age_big", etMaxAge.content))
                    add(MultipartBody.Part.createFormData("course_num", etRecruitNum.content))
                    add(MultipartBody.Part.createFormData("min_open_num", etMinApplyNum.content))
                    add(MultipartBody.Part.createFormData("open_course_time", tvCourseDate.content))
                    add(MultipartBody.Part.createFormData("course_introduction", etCourseAbstract.content))
                    add(MultipartBody.Part.createFormData("course_outline", etCourseOutline.content))
                    add(MultipartBody.Part.createFormData("course_remark", etCourseNote.content))
                    // Only an edit request carries the existing course id.
                    if (!editCourseId.isNullOrEmpty()) {
                        add(MultipartBody.Part.createFormData("course_id", editCourseId))
                    }
                    coverFile?.also {
                        // The cover is sent as a file part and declared as image/png.
                        add(MultipartBody.Part.createFormData("course_photo", it.name,
                                RequestBody.create(MediaType.parse("image/png"), it)))
                    }
                    // All lesson plans go out as one JSON array string in a single field.
                    add(MultipartBody.Part.createFormData("curriculum_list", GsonUtil.getInstance().toJson(plans)))
                }
                // Request errors go to handleHttpError.
                requestNet(Retrofits.request().applyOpenCourse(paramsList), ApplySuccessHandler(this), true) { handleHttpError(it, true) }
            }
        }
    }

    private fun getConfigData() {
        requestNet(Retrofits.request().getConfigInfo(), {
            courseTypes = it.courseTypeList
            subjects = it.subjectsList
            agencies = it.agencyList
            // The existing course is fetched only after the config lists have been stored.
            if (editMode) {
                getCourseInfo(editCourseId!!)
            }
        }, true)
    }

    override fun handleCropResult(resultUri: Uri) {
        var isCompressState = false
        // take(1) lets only the first tick through, so compression runs once even when the main
        // thread sets isCompressState after the next tick. If the fragment is not visible at the
        // first tick, the stream ends without compressing.
        compressDispose = Flowable.interval(0, 100, TimeUnit.MILLISECONDS).takeWhile {
            // Ticks pass only while the fragment is visible and compression has not started.
            isVisible && !isCompressState
        }.take(1).bindToLifecycle(this).observeOn(AndroidSchedulers.mainThread()).map {
            isCompressState = true
            showLoading()
        }.observeOn(Schedulers.io()).map {
            // Runs on the io scheduler because Luban's get() blocks. File(URI) accepts only a
            // file: URI, so the crop result must be a local file; a failure only hides the loading
            // indicator. Images under 300 KB are returned without compression.
            Luban.with(mContext).load(File(URI(resultUri.toString()))).ignoreBy(300).get()
        }.observeOn(AndroidSchedulers.mainThread()).subscribe({
            // Only the first compressed file is used.
            val file = it.getOrNull(0)

            if (file != null) {
                hideLoading()
                coverFile = file
                showImage(ivCourseImage, file)
                // The stream is disposed once the cover has been set.
                compressDispose?.dispose()
            }
        }, { hideLoading() })
    }

    // This appends a lesson row. size is the new row's 1-based number. The row is built before
    // addView, so childCount still excludes it; the delete icon is hidden only on the first row.
    // The row's listeners are given this number.
    fun addClassPlan() {
        val size = classPlanView.childCount + 1
        classPlanView.addView(View.inflate(mContext, R.layout.course_apply_class_item, null).apply {
            label_class_num.text = "第${ForChinese.numberToChinese(size)}课"
            iv_delete_item.setVisible(classPlanView.childCount > 0)
            iv_delete_item.setOnClickListener(ClassPlanDeleteClickListener(this, this@CourseApplyPage, size))
            classRoomSelect.setOnClickListener(ClassRoomClickListener(this, this@CourseApplyPage, size))
            class_date_view.setOnClickListener(ClassDateClickListener(this, this@CourseApplyPage, size))
            class_time_view.setOnClickListener(ClassTimeClickListener(this@CourseApplyPage, size))
        })
    }

    // This removes a row and renumbers the rows that were after it. For example, removing the
    // second of four rows moves the old third and fourth rows to indices 1 and 2, labelled second
    // and third.
    fun removeClassPlan(child: View) {
        val indexOfChild = classPlanView.indexOfChild(child)
        classPlanView.removeView(child)
        // This is true only when at least one row followed the removed one.
        if (classPlanView.childCount >= indexOfChild + 1) {
            for (i in indexOfChild until classPlanView.childCount) {
                classPlanView.getChildAt(i).label_class_num.text = "第${ForChinese.numberToChinese(i + 1)}课"
            }
        }
        // The removed row's room no longer counts.
        calculateTotalRent()
    }

    // This adds up the price of the room chosen in each row and shows the total. Rows without a
    // room add nothing, and with no rooms the total is 0.0.
    fun calculateTotalRent() {
        var totalRent = 0.0
        if (classPlanView.childCount > 0) {
            for (index in 0 until classPlanView.childCount) {
                val view = classPlanView.getChildAt(index)
                val classRoom = view.classRoomSelect.tag as ClassRoom?
                if (classRoom != null) {
                    totalRent += classRoom.price
                }
            }
        }
        tvTotalRent.text = getString(R.string.priceWithSymbol, totalRent)
    }

    // Unless trueBack is set, the back press is consumed (true is returned) and the confirmation
    // dialog performs the real back on confirm.
    override fun onBackPressedSupport(): Boolean {
        if (trueBack) {
            return super.onBackPressedSupport()
        }
        showConfirmDialog("是否退出申请", {
            super.onBackPressedSupport()
        })
        return true
    }

    // options holds the labels shown in the picker. data and the callback are handed to
    // OptionSelectListener, which reports the selection to the caller.
    fun <T> showOptionChoose(data: List<T>, options: List<String>, selectedListener: ((selectData: T) -> Unit)? = null) {
        hideSoftInput()

        val pvOptions: OptionsPickerView<Any> = OptionsPickerView.Builder(mContext,
                OptionSelectListener(selectedListener, data)).setTextColorCenter(getColorInt(R.color.main_text_color))
                .setTextColorOut(getColorInt(R.color.second_text_color))
                .setSubmitText(getString(R.string.confirm))
                .setCancelColor(getColorInt(R.color.main_text_color))
                .setSubmitColor(Color.parseColor("#FF3146"))
                .setContentTextSize(20).build()
        // The picker is single-level, filled only with the label list.
        pvOptions.setPicker(options)

        pvOptions.show()
    }

    // The same popup is reused, but its listener is replaced on every call, so only the latest
    // caller receives the chosen range.
    fun showTimeRangeSelect(listener: (String) -> Unit) {
        (timeRangePopup ?: ClassTimeRangePopup(mContext)).also {
            it.setOnSelectedListener(listener)
            it.showPopupWindow()
            timeRangePopup = it
        }
    }
}
