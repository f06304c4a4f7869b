/*
 * Shows one student contact that arrives as a JSON string in the fragment arguments, lets the user
 * dial either parent's number, and for students that are not online offers an edit mode for
 * changing and saving the name and numbers. initialize parses the argument and calls setData,
 * which fills the views and wires the header buttons. setEditable switches the views between
 * viewing and editing, and on entering editing it calls initListener to wire the course picker and
 * the save button. courseList is fetched at the first picker tap and then reused.
 */
package com.qualedor.isport.coach.ui.contacts

import android.graphics.Color
import android.view.View
import com.base.fragment.BaseFragment
import com.base.util.GsonUtil
import com.base.util.ToastView
import com.base.util.getContent
import com.base.util.setVisible
import com.base.util.toEditable
import com.bigkoo.pickerview.OptionsPickerView
import com.blankj.utilcode.util.PhoneUtils
import com.qualedor.isport.coach.R
import com.qualedor.isport.coach.bean.Course
import com.qualedor.isport.coach.bean.StudentOfContact
import com.qualedor.isport.coach.constant.courseId
import com.qualedor.isport.coach.constant.courseName
import com.qualedor.isport.coach.constant.gsonDataBean
import com.qualedor.isport.coach.net.Retrofits
import com.qualedor.isport.coach.util.GoActionUtils
import com.qualedor.isport.coach.util.getAgencyId
import com.qualedor.isport.coach.util.getCoachId
import com.lsxiao.apollo.core.Apollo
import kotlinx.android.synthetic.main.contact_info_page.*

class ContactInfoPage : BaseFragment() {

    // Stays null when the argument is missing, and then setData fills and wires nothing.
    private var contactData: StudentOfContact? = null
    // A null or empty list makes the next course tap fetch it again.
    var courseList: List<Course>? = null
    private var selectedCourseId: String? = null
    // Set true as soon as a JSON string argument is found, before it is parsed, so the course
    // stays locked for any contact that was passed in.
    var editMode = false
    // Holds the fragment itself for use in lambdas where this is the contact, such as the chat
    // call in setData.
    lateinit var frg: BaseFragment


    override fun initialize() {
        frg = this
        setPageTitle(R.string.contacts)
        setLightBarColor(R.color.colorAccent)
        setEditable(false)
        // Reads the argument only if its key exists, and keeps the parsed contact as contactData.
        contactData = arguments?.takeIf { it.containsKey(gsonDataBean) }?.run {
            getString(gsonDataBean)?.let {
                editMode = true
                GsonUtil.getInstance().parseJson(it, StudentOfContact::class.java)
            }
        }
        setData()
    }

    private fun setData() {
        contactData?.run {
            etContactName.text = babyName?.toEditable()
            tvCourseName.text = arguments?.getString(courseName)
            etDadMobile.text = dadMobile?.toEditable()
            etMomMobile.text = momMobile?.toEditable()
            if (dadMobile.isNullOrBlank()) etDadMobile.visibility = View.INVISIBLE
            if (momMobile.isNullOrBlank()) etMomMobile.visibility = View.INVISIBLE
            selectedCourseId = arguments?.getString(courseId)
            // Compares lineType with the localized string resource, so the stored value has to
            // match that text exactly.
            if (lineType == getString(R.string.online_student)) {
                btnSendMsg.setVisible(true)
                btnSendMsg.setOnClickListener {
                    GoActionUtils.goChat(
                        frg,
                        mContext,
                        hxId ?: "",
                        memberName ?: "",
                        memberAvatar ?: ""
                    )
                }
            } else {
                // Tapping the label turns on editing, and setEditable(true) then removes the
                // label, so there is no way back to viewing mode on this page.
                addRightLabel("编辑", {
                    setEditable(true)
                }, 15f, R.color.white)
                btnSendMsg.setOnClickListener { }
            }
            // Dials only while the field is not focusable, which is true only in viewing mode.
            etDadMobile.setOnClickListener {
                if (!etDadMobile.isFocusable) PhoneUtils.dial(dadMobile)
            }
            etMomMobile.setOnClickListener {
                if (!etMomMobile.isFocusable) PhoneUtils.dial(momMobile)
            }
        }
    }

    private fun setEditable(editable: Boolean) {
        etContactName.isEnabled = editable
        // The right arrow marks the course as selectable only while editing.
        tvCourseName.setCompoundDrawablesWithIntrinsicBounds(
            0, 0,
            if (editable)
                R.drawable.icon_gray_right_arrow
            else
                0, 0
        )
        // In edit mode the course arrow is always cleared, even when editable is true, because the
        // course cannot be changed there.
        if (editMode)
            tvCourseName.setCompoundDrawablesWithIntrinsicBounds(
                0, 0,
                0, 0
            )
        // Without focus the fields take no typing, so a tap goes to the click listener that dials
        // the number; while editing the listener leaves the tap to the field.
        etDadMobile.isFocusable = editable
        etMomMobile.isFocusable = editable
        // Viewing mode shows a phone icon to mark the number as tappable for dialing, and editing
        // mode removes it.
        etDadMobile.setCompoundDrawablesWithIntrinsicBounds(
            0, 0,
            if (editable) 0 else
                R.drawable.icon_green_phone, 0
        )
        etMomMobile.setCompoundDrawablesWithIntrinsicBounds(
            0, 0,
            if (editable) 0 else
                R.drawable.icon_green_phone, 0
        )
        // These steps run only when editing is switched on. Focusing the name field and putting
        // the cursor after its last character lets the user go on typing at once.
        if (editable) {
            etContactName.requestFocus()
            etContactName.setSelection(etContactName.text.length)
            showSoftInput(etContactName)
            btnSaveInfo.setVisible(true)
            // A number left empty was hidden for viewing; editing must be able to fill it in.
            etDadMobile.visibility = View.VISIBLE
            etMomMobile.visibility = View.VISIBLE
            removeRightViewAtPos(0)
            // Listeners are set only on entering editing, so in viewing mode the course and save
            // views have none from this page.
            initListener()
        }
    }

    private fun initListener() {
        tvCourseName.setOnClickListener {
            if (editMode) {
                ToastView.showToastShort("不能修改课程")
                return@setOnClickListener
            }
            hideSoftInput()
            if (courseList.isNullOrEmpty()) {
                // Blocks repeat taps while the course list loads; the reply turns clicks back on.
                it.isClickable = false
                // On success the list is cached and the picker opens straight away. On failure
                // clicks are turned back on and an error dialog is shown.
                requestNet(
                    Retrofits.request().getCourseOfCoach(getAgencyId(), getCoachId()),
                    { data ->
                        courseList = data.courseList
                        createCourseSelect()
                        it.isClickable = true
                    }, true,
                    { _ ->
                        it.isClickable = true
                        showMsgDialog("获取课程信息失败\n请稍后重试")
                    }
                )
            } else
                createCourseSelect()
        }
        // The fields are checked in order (name, father's number, mother's number), and the first
        // blank one shows a dialog and stops the save.
        btnSaveInfo.setOnClickListener { button ->
            hideSoftInput()
            if (etContactName.text.isNullOrBlank()) {
                showMsgDialog("请输入学员联系人姓名")
                return@setOnClickListener
            }
            if (etDadMobile.text.isNullOrBlank()) {
                showMsgDialog("请输入学员父亲的联系方式")
                return@setOnClickListener
            }
            if (etMomMobile.text.isNullOrBlank()) {
                showMsgDialog("请输入学员母亲的联系方式")
                return@setOnClickListener
            }
            // Disabled so that repeated taps send no second request. Only the error path turns it
            // back on, because a successful save leaves the page.
            button.isClickable = false
            requestNet(
                Retrofits.request()
                    .modefyContactInfo(
                        contactData?.contactId,
                        etContactName.getContent(),
                        etDadMobile.getContent(),
                        etMomMobile.getContent()
                    ),
                {
                    // The dialog cannot be cancelled, so its callback is what sends the refresh
                    // event and goes back.
                    showMsgDialog(it) {
                        Apollo.emit("refreshContacts", 1)
                        super.onBackPressedSupport()
                    }.setCancelable(false)
                }, true,
                {
                    button.isClickable = true
                    handleHttpError(it, true)
                }
            )
        }
    }

    private fun createCourseSelect() {
        OptionsPickerView.Builder(mContext, OptionsPickerView.OnOptionsSelectListener { option1, option2, option3, v ->
            courseList?.getOrNull(option1)?.run {
                tvCourseName.text = courseName
                selectedCourseId = courseId
            }
        })
            .setTextColorCenter(getColorInt(R.color.main_text_color))
            .setTextColorOut(getColorInt(R.color.second_text_color))
            .setSubmitText(getString(R.string.compete))
            .setCancelColor(getColorInt(R.color.main_text_color))
            .setSubmitColor(Color.parseColor("#FF3146"))
            .setContentTextSize(20)
            .build<String>().run {
                // Names keep the order of courseList so that picker rows line up with the indexes
                // used above.
                setPicker(courseList?.map { it.courseName })
                show()
            }
    }


    // Hides the keyboard when the page is hidden, so it does not stay open over the next screen.
    override fun onSupportInvisible() {
        super.onSupportInvisible()
        hideSoftInput()
    }

    override fun getLayoutRes(): Int =
        R.layout.contact_info_page
}
