/*
 * Shows and edits a coach's personal profile. It parses a coach record passed as a JSON string in
 * the fragment arguments and fills the avatar, name, sex, mobile, signature, label and image-grid
 * views from it. Taps open editors: sex changes use a popup, while name, signature and mobile
 * changes open other pages whose results return as Apollo events to the annotated receivers.
 * Avatar choice goes through the base class's crop flow, and handleCropResult uploads the cropped
 * file together with the user key.
 */
package com.qualedor.isport.coach.ui.mine

import android.net.Uri
import android.support.v7.widget.GridLayoutManager
import android.util.TypedValue
import android.view.ViewGroup
import com.base.adapter.ImageGridAdapter
import com.base.fragment.BaseFragment
import com.base.util.GsonUtil
import com.base.util.ImageSpaceDecoration
import com.base.util.UserInfoUtil
import com.blankj.utilcode.util.SizeUtils
import com.coorchice.library.SuperTextView
import com.qualedor.isport.coach.R
import com.qualedor.isport.coach.bean.CoachUserBean
import com.qualedor.isport.coach.constant.coachInfo as CoachInfo
import com.qualedor.isport.coach.constant.infoEditType as InfoEditType
import com.qualedor.isport.coach.net.Retrofits
import com.qualedor.isport.coach.util.UserMethods
import com.google.android.flexbox.FlexboxLayout
import com.lsxiao.apollo.core.annotations.Receive
import java.io.File
import java.net.URI
import com.base.util.getTopAct
import com.base.util.Methods
import com.base.page.SecondActivity
import kotlin.text.endsWith
import kotlinx.android.synthetic.main.personal_info_page.*
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.jetbrains.anko.internals.AnkoInternals

class PersonalInfoPage: BaseFragment() {

    /**
     * Null when the arguments lack the key; initData then fills nothing and the views keep their
     * layout defaults.
     */
    private var coachInfo: CoachUserBean? = null
    /**
     * Created on the first sex tap and reused afterwards; its callback value is turned into a
     * string and mapped to a display label.
     */
    private var sexItemPopup: SexItemPopup? = null
    /**
     * Assigned only inside the post in initData, so it stays uninitialised when coachInfo is null,
     * and reading it before then throws.
     */
    private lateinit var imgAdapter: ImageGridAdapter

    override fun getLayoutRes(): Int {
        return R.layout.personal_info_page
    }

    override fun initialize() {

        setPageTitle("个人信息")

        registerEvent()

        // A missing argument yields null without parsing; otherwise GsonUtil decodes the string
        // into CoachUserBean.
        coachInfo = arguments?.getString(CoachInfo)?.run {
            GsonUtil.getInstance().parseJson(this, CoachUserBean::class.java)
        }
        initData()
        initListener()
    }

    private fun initData() {
        coachInfo?.also {
                showImage(ivCoachAvatar, it.avatar, true,
                    R.drawable.icon_default_avatar, R.drawable.icon_default_avatar)
                tvCoachName.text = it.coachName
                tvCoachSex.text = UserMethods.sexValueTransform(mContext, it.sex)
                tvCoachMobile.text = it.mobile
                tvPersonalAbstract.text = it.signature
                // Adds a single chip holding the whole coachLabels string, or nothing when it is
                // null.
                it.coachLabels?.run { coachLabelsBox.addView(createCoachLabel(this)) }
                imgRecycler.layoutManager = GridLayoutManager(mContext, 3)
                // The spacing of 20 and the 3 columns are passed again to setImageHeight so each
                // cell's height fits the grid.
                imgRecycler.addItemDecoration(ImageSpaceDecoration(20))
                // The item height depends on the measured width, so the adapter is set after layout
                imgRecycler.post {
                    imgAdapter = ImageGridAdapter().apply {
                        setImageHeight(imgRecycler.width, 20, 3, 1f)
                    }
                    imgRecycler.adapter = imgAdapter
                }
        }
    }

    private fun initListener() {
        avatarSelect.setOnClickListener { selectAvatar(ivCoachAvatar) }
        tvCoachName.setOnClickListener { startFrag<SimpleInfoEdit>(InfoEditType to "nickEdit") }
        tvCoachSex.setOnClickListener {
            if (sexItemPopup == null) sexItemPopup = SexItemPopup(this) { tvCoachSex.text = UserMethods.sexValueTransform(mContext, "$it") }
            sexItemPopup?.showPopupWindow()
        }
        mobileInfoView.setOnClickListener {
            val bundle = Methods.createBundle(arrayOf())
            // When the top activity is the main one, the target page opens inside a new
            // SecondActivity, with the bundle and fragment class as extras. Otherwise it is pushed
            // onto the fragment stack, through the parent fragment when this page is nested in
            // one.
            if (getTopAct().localClassName.endsWith("MainActivity")) {
                AnkoInternals.internalStartActivity(mContext, SecondActivity::class.java,
                    arrayOf("bundle" to bundle, "frag" to MobileChangeFirstPage::class.java))
            } else {
                val fragment = MobileChangeFirstPage::class.java.newInstance()
                fragment.arguments = bundle
                if (parentFragment == null) {
                    start(fragment)
                } else {
                    (parentFragment as BaseFragment).start(fragment)
                }
            }
        }
        abstractView.setOnClickListener {
            // The edit type picks the signature editor; the name tap passes "nickEdit" to the same
            // page.
            val bundle = Methods.createBundle(arrayOf(InfoEditType to "signEdit"))
            if (getTopAct().localClassName.endsWith("MainActivity")) {
                AnkoInternals.internalStartActivity(mContext, SecondActivity::class.java,
                    arrayOf("bundle" to bundle, "frag" to SimpleInfoEdit::class.java))
            } else {
                val fragment = SimpleInfoEdit::class.java.newInstance()
                fragment.arguments = bundle
                if (parentFragment == null) {
                    start(fragment)
                } else {
                    (parentFragment as BaseFragment).start(fragment)
                }
            }
        }
    }

    /**
     * Builds one outlined, rounded accent-coloured chip, 20dp tall, with 10dp side padding and
     * 12sp text, sized for the FlexboxLayout.
     */
    private fun createCoachLabel(labelText: String): SuperTextView {
        return SuperTextView(mContext).apply {
            layoutParams = FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, SizeUtils.dp2px(20f))
            val padding = SizeUtils.dp2px(10f)
            setPadding(padding, 0, padding, 0)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            text = labelText
            setTextColor(getColorInt(R.color.colorAccent))
            setStrokeColor(getColorInt(R.color.colorAccent))
            setStrokeWidth(SizeUtils.dp2px(1f).toFloat())
            setCorner(SizeUtils.dp2px(9f).toFloat())
        }
    }

    /**
     * The URI is converted to a File through java.net.URI, which needs a file URI. The image is
     * sent as part "avatar" typed image/png, with the user key as field "key". On success only the
     * returned message is shown; the avatar view is not refreshed here.
     */
    override fun handleCropResult(resultUri: Uri) {
        super.handleCropResult(resultUri)
        val mutableList = mutableListOf<MultipartBody.Part>()
        val file = File(URI("$resultUri"))
        mutableList.add(MultipartBody.Part.createFormData("avatar",
            file.name, RequestBody.create(MediaType.parse("image/png"), file)))
        mutableList.add(MultipartBody.Part.createFormData("key", UserInfoUtil.getInstance().userKey))
        requestNet(Retrofits.request().uploadAvatar(mutableList), { showMsgDialog(it) })
    } //头像上传成功

    /**
     * After a mobile change, stores the new number in UserInfoUtil and shows it.
     */
    @Receive("bindNewMobile")
    fun bindNewMobile(newMobile: String) {
        UserInfoUtil.getInstance().userMobile = newMobile
        tvCoachMobile.text = newMobile
    }

    @Receive("nameModify")
    fun nameModified(newName: String) {
        UserInfoUtil.getInstance().userName = newName
        tvCoachName.text = newName
    }

    /**
     * Unlike the name and mobile receivers, this updates only the view and writes nothing to
     * UserInfoUtil.
     */
    @Receive("signModify")
    fun signModified(newSign: String) {
        tvPersonalAbstract.text = newSign
    }
}
