/*
 * Edits either the user's name or the personal profile text, depending on the string argument
 * stored under infoEditType. initialize sets up the single EditText for that mode and adds a save
 * label. Saving hands the text to commitNickEdit, which sends it through modifyNickName in the
 * field matching the mode. On success it broadcasts the new value through Apollo, shows the
 * response in a dialog and returns to the previous page.
 */
package com.qualedor.isport.coach.ui.mine

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.base.fragment.BaseFragment
import com.base.util.UserInfoUtil
import com.base.util.getContent
import com.base.util.toEditable
import com.qualedor.isport.coach.R
import com.qualedor.isport.coach.constant.infoEditType
import com.qualedor.isport.coach.net.Retrofits
import com.lsxiao.apollo.core.Apollo
import org.jetbrains.anko.lines

/**
 * @Description 姓名或个人简介修改
 */
class SimpleInfoEdit : BaseFragment() {
    override fun getLayoutRes() = R.layout.simple_info_edit_layout
    /**
     * Any argument value other than "nickEdit" or "signEdit" leaves the field unconfigured, and
     * save then does nothing.
     */
    private var editType: String? = null

    override fun initialize() {
        editType = arguments?.getString(infoEditType)
        setTitleColor(R.color.page_bg_default)
        when (editType) {
            "nickEdit" -> {
                setPageTitle("姓名修改")
                // Name mode gives a single-line field with a Done action, prefilled with the
                // stored user name and with the cursor placed at its end.
                requireView().findViewById<EditText>(R.id.editText).run {
                    maxLines = 1
                    imeOptions = EditorInfo.IME_ACTION_DONE
                    text = UserInfoUtil.getInstance().userName.toEditable()
                    setSelection(length())
                }
            }
            "signEdit" -> {
                setPageTitle("个人简介修改")
                // Profile mode sets no text here, so the field is not prefilled with an existing
                // profile.
                requireView().findViewById<EditText>(R.id.editText).run {
                    lines = 5
                    maxEms = 10
                }
            }
        }
        addRightLabel(R.string.save, View.OnClickListener {
            // The keyboard is closed before any dialog or request starts.
            hideSoftInput()
            when (editType) {
                "nickEdit" -> {
                    requireView().findViewById<EditText>(R.id.editText).getContent().run {
                        // a blank name is rejected with a dialog
                        val content = if (isBlank()) null else this
                        if (content != null) {
                            commitNickEdit(content)
                        } else {
                            showMsgDialog("姓名不可为空")
                        }
                    }
                }
                "signEdit" -> {
                    requireView().findViewById<EditText>(R.id.editText).getContent().run {
                        // Unlike the name, the profile text has no blank check, so an empty text
                        // is still sent.
                        commitNickEdit(this, true)
                    }
                }
            }
        }, 15f, R.color.right_label_red)
    }

    /**
     * With sign false, "Tom" goes out as the first argument and signature is null. With sign true,
     * the first argument is null and signature is "Tom".
     */
    private fun commitNickEdit(nickName: String, sign: Boolean = false) {
        requestNet(
                Retrofits.request().modifyNickName(nickName.takeUnless { sign }, signature = nickName.takeIf { sign }), {
                    // The event name follows the mode. The dialog cannot be cancelled, so
                    // dismissing it through its action is the only path back.
                    Apollo.emit(if (sign) "signModify" else "nameModify", nickName)
                    showMsgDialog(it) {
                        onBackPressedSupport()
                    }.setCancelable(false)
                }
                , true
        )
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // The keyboard opens each time the page becomes visible and closes when it is hidden.
        showSoftInput(requireView().findViewById(R.id.editText))
    }

    override fun onSupportInvisible() {
        super.onSupportInvisible()
        hideSoftInput()
    }

}
