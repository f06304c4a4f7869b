/*
 * Lets a coach create a new student contact. The page checks for a name, at least one valid parent
 * phone and a chosen course, then posts them and leaves. The first tap on the course label fetches
 * the coach's courses and caches them in courseList. The picker's choice fills selectedCourseId,
 * which saving requires. Every step finds views through requireView, so initialize must run only
 * after the view exists.
 */
package com.qualedor.isport.coach.ui.contacts

import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView
import com.base.fragment.BaseFragment
import com.base.util.Methods
import com.base.util.getContent
import com.base.util.setVisible
import com.bigkoo.pickerview.OptionsPickerView
import com.coorchice.library.SuperTextView
import com.qualedor.isport.coach.R
import com.qualedor.isport.coach.bean.Course
import com.qualedor.isport.coach.net.Retrofits
import com.qualedor.isport.coach.util.getAgencyId
import com.qualedor.isport.coach.util.getCoachId
import com.lsxiao.apollo.core.Apollo

class NewContactPage : BaseFragment() {
    /**
     * Stays null until the picker returns a course; the save handler refuses to submit while it is
     * empty.
     */
    private var selectedCourseId: String? = null

    /**
     * Filled by the first successful fetch and reused after that, so later taps open the picker
     * without another request.
     */
    var courseList: List<Course>? = null
    override fun initialize() {
        val title = getString(R.string.new_create_contact)
        setPageTitle(title)
        setLightBarColor(R.color.colorAccent)
        val btnSaveInfo = requireView().findViewById<SuperTextView>(R.id.btnSaveInfo)
        btnSaveInfo.setVisible(true)
        setEditable()
        initListener()
        // Puts focus and the keyboard on the name field so typing can start at once.
        showSoftInput(requireView().findViewById<EditText>(R.id.etContactName))
    }

    private fun initListener() {
        requireView().findViewById<TextView>(R.id.tvCourseName).setOnClickListener {
            hideSoftInput()
            if (courseList.isNullOrEmpty()) {
                // Turns off the label's clicks while the request runs so repeated taps cannot
                // start duplicate fetches; both callbacks turn them back on.
                it.isClickable = false
                requestNet(
                    Retrofits.request().getCourseOfCoach(getAgencyId(), getCoachId()),
                    { data ->
                        this.courseList = data.courseList
                        createCourseSelect()
                        it.isClickable = true
                    },
                    true,
                    { _ ->
                        it.isClickable = true
                        showMsgDialog("获取课程信息失败\n请稍后重试")
                    })
            } else {
                createCourseSelect()
            }
        }
        requireView().findViewById<SuperTextView>(R.id.btnSaveInfo).setOnClickListener { clickView ->
            if (requireView().findViewById<EditText>(R.id.etContactName).text.isNullOrBlank()) {
                showMsgDialog("请输入学员联系人姓名")
                return@setOnClickListener
            }
            if (requireView().findViewById<EditText>(R.id.etDadMobile).text.isNullOrBlank() && requireView().findViewById<EditText>(
                    R.id.etMomMobile
                ).text.isNullOrBlank()
            ) {
                showMsgDialog("请输入学员父母至少一人的联系方式")
                return@setOnClickListener
            }
            // A dad number is rejected only when it is non-empty and fails the phone check,
            // because an empty one is allowed once the other parent has a number.
            if (!Methods.isValidPhone(requireView().findViewById<EditText>(R.id.etDadMobile).text) && !TextUtils.isEmpty(
                    requireView().findViewById<EditText>(R.id.etDadMobile).text
                )
            ) {
                showMsgDialog("请输入正确的手机号码")
                return@setOnClickListener
            }
            if (!TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.etMomMobile).text) && !Methods.isValidPhone(
                    requireView().findViewById<EditText>(R.id.etMomMobile).text
                )
            ) {
                showMsgDialog("请输入正确的手机号码")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(selectedCourseId)) {
                showMsgDialog("请选择课程")
                return@setOnClickListener
            }
            // each number stands in for the other when it is empty
            val dadMobile = requireView().findViewById<EditText>(R.id.etDadMobile).getContent()
            // Example: dad empty and mom "M" gives second = "M" and contact = "M"; dad "D" and mom
            // empty gives both "D"; if both are set, contact = dad and second = mom.
            val contactSecondMobile = requireView().findViewById<EditText>(R.id.etMomMobile).getContent().run {
                if (TextUtils.isEmpty(this)) dadMobile else this
            }
            val contactMobile = if (TextUtils.isEmpty(dadMobile)) contactSecondMobile else dadMobile
            // Only the failure callback turns clicks back on; on success the page closes through
            // the dialog.
            clickView.isClickable = false
            requestNet(
                Retrofits.request().addContactInfo(
                    getCoachId(),
                    selectedCourseId,
                    requireView().findViewById<EditText>(R.id.etContactName).getContent(),
                    contactMobile,
                    contactSecondMobile
                ),
                {
                    // Broadcasts the refresh tag so any subscriber can reload its contact list.
                    Apollo.emit("refreshContacts", 1)
                    showMsgDialog(it) {
                        // Calls the base back handling directly, which skips the confirmation that
                        // this class's override would show.
                        super.onBackPressedSupport()
                    }.setCancelable(false)
                },
                true,
                {
                    clickView.isClickable = true
                    handleHttpError(it, true)
                })
        }
    }


    private fun createCourseSelect() {
        val build =
            OptionsPickerView.Builder(mContext, OptionsPickerView.OnOptionsSelectListener { options1, option2, options3, v ->
//返回的分别是三个级别的选中位置
                courseList?.getOrNull(options1)?.let {
                    requireView().findViewById<TextView>(R.id.tvCourseName).text = it.courseName
                    selectedCourseId = it.courseId
                }
            })
                .setTextColorCenter(getColorInt(R.color.main_text_color)) //设置选中项文字颜色
                .setTextColorOut(getColorInt(R.color.second_text_color))
                .setSubmitText(getString(R.string.compete))
                .setCancelColor(getColorInt(R.color.main_text_color))
                .setSubmitColor(android.graphics.Color.parseColor("#FF3146"))
                .setContentTextSize(20)
                .build<String>()

        // Labels are mapped in courseList order, so the picker's first-level index points straight
        // back into that list.
        build.setPicker(courseList?.map { it.courseName })
        build.show()
    }

    /**
     * 设置对应Edit可编辑
     */
    private fun setEditable() {
        requireView().findViewById<EditText>(R.id.etContactName).run {
            isEnabled = true
        }
        requireView().findViewById<TextView>(R.id.tvCourseName).run {
            setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_gray_right_arrow, 0)
        }
        requireView().findViewById<EditText>(R.id.etDadMobile).run {
            isFocusable = true
        }
        requireView().findViewById<EditText>(R.id.etMomMobile).run {
            isFocusable = true
        }
    }

    /**
     * Returns true to consume the back press; the page closes only when the user confirms the
     * dialog.
     */
    override fun onBackPressedSupport(): Boolean {
        showConfirmDialog("确定取消新建联系人操作", {
            super.onBackPressedSupport()
        })
        return true
    }

    override fun onSupportInvisible() {
        super.onSupportInvisible()
        // Hides the keyboard whenever the page stops being visible, so it does not stay open over
        // the next screen.
        hideSoftInput()
    }

    override fun getLayoutRes(): Int =
        R.layout.contact_info_page

}
