/*
 * Builds a coach's application to join an agency. On start it loads the agencies with their
 * subjects, prefills name, birthday, mobile and sex from a profile request, and builds a
 * three-column photo grid once the view is laid out. Subject choice depends on the chosen agency.
 * A tap on the agency row before the list arrives is remembered and replayed once it loads. Picked
 * photos are compressed off the main thread before they join the grid. Submit checks each field in
 * a fixed order, then sends the photos and form fields as one multipart request.
 */
package com.qualedor.isport.coach.ui.agency

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.base.activity.SingleBigImageAct
import com.base.adapter.PhotoAddAdapter
import com.base.fragment.BaseFragment
import com.base.util.ImageSpaceDecoration
import com.base.util.UserInfoUtil
import com.base.util.getContent
import com.base.util.getTopAct
import com.bigkoo.pickerview.OptionsPickerView
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.TimeUtils
import com.coorchice.library.SuperTextView
import com.qualedor.isport.coach.R
import com.qualedor.isport.coach.bean.Agency
import com.qualedor.isport.coach.bean.Subject
import com.qualedor.isport.coach.net.Retrofits
import com.qualedor.isport.coach.util.UserMethods
import com.weltator.lib.util.AreaUtil
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.net.URI
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit
import me.iwf.photopicker.PhotoPicker
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import top.zibin.luban.Luban

class AgencyApplyPage : BaseFragment() {
    /**
     * Stays null until getAgencyAndSubjects succeeds, and the agency row reads it on each tap.
     */
    var agencyDatas: List<Agency>? = null
    var agencySelected: Agency? = null
    var subjectSelected: Subject? = null
    /**
     * Zero means no sex chosen, and submit rejects it. The picker stores index plus one, and the
     * prefill stores the server value.
     */
    var sexSelected = 0
    var areaCodeSelected: String? = null
    var areaNameSelected: String? = null
    /**
     * Set when the agency row is tapped before agencyDatas has loaded, so the load callback knows
     * to open the picker.
     */
    var agencyRequested: Boolean = false

    /**
     * Handles only PhotoPicker results marked RESULT_OK. The chosen paths are compressed and then
     * appended to the grid as file Uris.
     */
    override fun handleSelectResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == PhotoPicker.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            data?.let {
                val photos = it.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS)
                // 压缩所选图片后加入列表
                var isCompressing = false
                // Polls every 100 ms so compression starts only once the fragment is visible. take(1)
                // lets only the first tick through, even when the main thread sets isCompressing after
                // the next tick. The subscriber then disposes it after the single result.
                compressDispose = Flowable.interval(0, 100, TimeUnit.MILLISECONDS)
                        .takeWhile { isVisible && !isCompressing }
                        .take(1)
                        .observeOn(AndroidSchedulers.mainThread())
                        .map {
                            // Runs on the main thread, so the loading dialog is shown from there
                            // before the heavy work moves to the io scheduler.
                            isCompressing = true
                            showLoading()
                            photos
                        }
                        .observeOn(Schedulers.io())
                        .map {
                            // Compression blocks, so it runs on the io thread. Images below the
                            // ignoreBy(300) threshold are left as they are.
                            Luban.with(mContext)
                                    .load(it)
                                    .ignoreBy(300)
                                    .get()
                        }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            photoAdapter?.addData(it.map { file -> Uri.fromFile(file) })
                            hideLoading()
                            compressDispose?.dispose()
                        }, {
                            hideLoading()
                            toast("图片处理失败，请重新选择")
                        })
            }
        }
    }
    /**
     * Holds the current compression chain so the success handler can dispose it.
     */
    private var compressDispose: Disposable? = null

    var photoAdapter: PhotoAddAdapter? = null

    override fun getLayoutRes() = R.layout.apply_agency_page

    override fun initialize() {
        setPageTitle("申请机构")
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

        getAgencyAndSubjects()

        // Reads requireView, so it must run after the fragment view exists.
        val recycler = requireView().findViewById<RecyclerView>(R.id.imgRecycler)
        recycler.layoutManager = GridLayoutManager(mContext, 3)
        recycler.addItemDecoration(ImageSpaceDecoration(8))
        // Deferred with post so the RecyclerView has been measured and width is non-zero.
        recycler.post {
            // Subtracts three 18dp gaps and splits the rest three ways. For example, width 1080px
            // at density 3 gives (1080 - 54*3)/3 = 306, and the adapter receives 306/1.3 = 235.
            val itemWidth = (recycler.width - SizeUtils.dp2px(3 * 6f) * 3) / 3

            photoAdapter = PhotoAddAdapter((itemWidth / 1.3f).toInt()).apply {
                setOnItemChildClickListener { _, view, position ->
                    when (view.id) {
                        R.id.iv_delete_photo -> showConfirmDialog("确认删除这张图片吗?", {
                            removeData(position)
                        })
                        R.id.iv_photo -> {
                            val uri = data[position]
                            // A null entry in data is the add cell. data.size counts that entry,
                            // so the +1 adds it back: three photos plus the cell give 9 - 4 + 1 =
                            // 6 more picks, keeping the total at nine.
                            if (uri == null) selectPic(9 - data.size + 1)
                            else SingleBigImageAct.start(getTopAct(), uri, view as ImageView)
                        }
                    }
                }
                addData(emptyList<Uri>())
            }

            recycler.adapter = photoAdapter
        }

        initListener()
    }

    private fun initListener() {
        requireView().findViewById<LinearLayout>(R.id.agencySelect).setOnClickListener {
            // If agencies have not arrived yet, the tap is only recorded. getAgencyAndSubjects
            // replays it with performClick when the list loads.
            if (agencyDatas.isNullOrEmpty()) {
                agencyRequested = true
                return@setOnClickListener
            }
            agencyDatas?.let { agencyList ->
                showOptionChoose(
                    agencyList,
                    agencyList.map { it.agencyName.orEmpty() }) {
                    agencySelected = it
                    requireView().findViewById<TextView>(R.id.tvAgencySelected).text = it.agencyName
                }
            }
        }

        requireView().findViewById<LinearLayout>(R.id.subjectSelect).setOnClickListener {
            // The subject list comes from the selected agency's own subjects. With no agency
            // chosen, a toast asks for one first.
            agencySelected?.let { agency ->
                agency.subjects?.let {
                    showOptionChoose(it, it.map { it.subjectName.orEmpty() }) { subject ->
                        subjectSelected = subject
                        requireView().findViewById<TextView>(R.id.tvSubject).text = subject.subjectName
                    }
                }
            } ?: toast("请先选择要申请加入的机构")
        }

        requireView().findViewById<LinearLayout>(R.id.sexSelect).setOnClickListener {
            val dataSeries = resources.getStringArray(R.array.sex_options).toList()
            showOptionChoose(dataSeries, dataSeries) {
                requireView().findViewById<TextView>(R.id.tvSex).text = it
                // Maps the picked label to index plus one, so the first option becomes 1 and zero
                // stays reserved for "not chosen".
                sexSelected = dataSeries.indexOf(it) + 1
            }
        }

        requireView().findViewById<LinearLayout>(R.id.birthSelect).setOnClickListener {
            hideSoftInput()
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            UserMethods.showDateSelect(mContext, false, TimeUtils.string2Date("1940-1-1", simpleDateFormat)) {
                requireView().findViewById<TextView>(R.id.tvBirth).text = TimeUtils.date2String(it, simpleDateFormat)
            }
        }

        requireView().findViewById<LinearLayout>(R.id.areaSelect).setOnClickListener {
            hideSoftInput()
            AreaUtil.getInstance().run {
                initAreaChoose(mContext, "区域选择", { options1, options2, options3, v ->
                    areaCodeSelected = getCityAreaId(options1, options2, options3)
                    getAreaText(options1, options2, options3).also {
                        // Only the part after the last space is shown: "A B C" displays as "C".
                        // The full text is kept for apply_area_name.
                        requireView().findViewById<TextView>(R.id.tvTeachArea).text = it.substringAfterLast(" ")
                        areaNameSelected = it
                    }
                })
            }
        }

        requireView().findViewById<SuperTextView>(R.id.btnSubmit).setOnClickListener {
            submitApplyInfo()
        }

        // Prefills the form from the profile request. This can overwrite values while the user is
        // already typing.
        requestNet(Retrofits.request().apply_bargainer_info(), {
            requireView().findViewById<EditText>(R.id.etName).setText(it.coachName)
            requireView().findViewById<TextView>(R.id.tvBirth).setText(it.bargainer_birthday)
            requireView().findViewById<EditText>(R.id.etContactNum).setText(it.bargainer_mobile)
            if (!TextUtils.isEmpty(it.bargainer_sex)) {
                // A non-numeric bargainer_sex would make toInt throw NumberFormatException. Values
                // other than 0, 1 or 2 leave the label unchanged.
                sexSelected = it.bargainer_sex.toInt()
                when (sexSelected) {
                    0 -> requireView().findViewById<TextView>(R.id.tvSex).setText("保密")
                    1 -> requireView().findViewById<TextView>(R.id.tvSex).setText("男")
                    2 -> requireView().findViewById<TextView>(R.id.tvSex).setText("女")
                }
            }
        })
    }

    /**
     * Each check shows a dialog and returns at the first missing field, so only one problem is
     * reported per tap.
     */
    fun submitApplyInfo() {
        // When the left side is null, the elvis branch shows the dialog and the run block returns
        // from submitApplyInfo.
        agencySelected ?: showMsgDialog("请选择要申请的机构").run { return }
        subjectSelected ?: showMsgDialog("请选择要任职的科目").run { return }
        val name = requireView().findViewById<EditText>(R.id.etName).getContent()
        if (name.isBlank()) { showMsgDialog("请输入您的姓名");return }
        if (sexSelected == 0) { showMsgDialog("请选择您的性别");return }
        requireView().findViewById<TextView>(R.id.tvBirth).run {
            if (text == null || text.isBlank()) { showMsgDialog("请选择您的出生日");return }
        }
        areaCodeSelected ?: showMsgDialog("请选择您的服务区域").run { return }
        if (requireView().findViewById<EditText>(R.id.etContactNum).getContent().isBlank()) { showMsgDialog("请输入您的联系号码");return }
        if (requireView().findViewById<EditText>(R.id.etAbstract).getContent().isBlank()) { showMsgDialog("请输入您的个人简介");return }
        // A single grid item is treated as no photos chosen, since it is only the add cell.
        if (photoAdapter?.itemCount == 1) { showMsgDialog("请选择图片资料上传");return }

        val body = ArrayList<MultipartBody.Part>()
        photoAdapter?.data?.run {
            // Null entries are skipped, but the part name uses the list position. Photos at
            // positions 0 and 1 become apply_materials[pic1] and [pic2].
            for (i in 0..size - 1) {
                this[i]?.also { imgUri ->
                    val imgFile = File(URI(imgUri.toString()))
                    // Every photo is labelled image/png, whatever its real format.
                    body.add(MultipartBody.Part.createFormData("apply_materials[pic${i + 1}]", imgFile.name, RequestBody.create(MediaType.parse("image/png"), imgFile)))
                }
            }
        }
        val user = UserInfoUtil.getInstance()
        body.add(MultipartBody.Part.createFormData("key", user.userKey))
        body.add(MultipartBody.Part.createFormData("agency_id", agencySelected?.agencyId ?: ""))
        body.add(MultipartBody.Part.createFormData("classmanage_id", subjectSelected?.subjectId ?: ""))
        body.add(MultipartBody.Part.createFormData("apply_name", requireView().findViewById<EditText>(R.id.etName).getContent()))
        body.add(MultipartBody.Part.createFormData("apply_mobile", requireView().findViewById<EditText>(R.id.etContactNum).getContent()))
        body.add(MultipartBody.Part.createFormData("apply_sex", sexSelected.toString()))
        body.add(MultipartBody.Part.createFormData("apply_birthday", requireView().findViewById<TextView>(R.id.tvBirth).text.toString()))
        body.add(MultipartBody.Part.createFormData("apply_introduction", requireView().findViewById<EditText>(R.id.etAbstract).getContent()))
        body.add(MultipartBody.Part.createFormData("apply_area_code", areaCodeSelected))
        body.add(MultipartBody.Part.createFormData("apply_area_name", areaNameSelected))

        // On success, the server message is shown in a dialog that cannot be cancelled. Dismissing
        // it leaves the page.
        requestNet(Retrofits.request().applyAgencyCoach(body), {
            showMsgDialog(it) { onBackPressedSupport() }.setCancelable(false)
        }, true, { handleHttpError(it, true) })
    }

    /**
     * Shows a single-column picker. The options list holds labels parallel to data, so the chosen
     * index options1 maps back to the matching item in data.
     */
    fun <T> showOptionChoose(data: List<T>, options: List<String>, selectedListener: ((T) -> Unit)? = null) {
        hideSoftInput()
        OptionsPickerView.Builder(mContext, {
            options1, option2, options3, v -> selectedListener?.invoke(data[options1]) })
                .setTextColorCenter(getColorInt(R.color.main_text_color))
                .setTextColorOut(getColorInt(R.color.second_text_color))
                .setSubmitText(getString(R.string.confirm))
                .setCancelColor(getColorInt(R.color.main_text_color))
                .setSubmitColor(Color.parseColor("#FF3146"))
                .setContentTextSize(20)
                .build().apply {
                    setPicker(options)
                }.show()
    }

    /**
     * Fills agencyDatas, then reopens the agency picker if a tap arrived before the data did.
     */
    private fun getAgencyAndSubjects() {
        requestNet(Retrofits.request().getAgencyAndSubjects(), {
            agencyDatas = it
            if (agencyRequested) {
                agencyRequested = false
                requireView().findViewById<LinearLayout>(R.id.agencySelect).performClick()
            }
        })
    }

    /**
     * The result returns to handleSelectResult, because the fragment itself is passed as the
     * result target.
     */
    fun selectPic(count: Int) {
        PhotoPicker.builder()
                .setPhotoCount(count) // 设置选择图片的数量
                .setShowCamera(true) // 显示相机
                .setShowGif(false) // 不显示gif
                .setPreviewEnabled(true) // 启用预览
                .start(mContext, this@AgencyApplyPage)
    }
}
