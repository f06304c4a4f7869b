/*
 * A coach fills in an expert application on this fragment screen. It loads the existing
 * application from the server, fills the text fields, the subject options and the photo list, then
 * checks the input and sends it as a multipart request. Photos are kept in the static
 * Bimp.tempSelectBitmap list, which the PostPhoto widget draws from. onActivityResult adds or
 * replaces entries in that list, and onDestroy empties it. On submit, remote photos are sent back
 * as URL strings, while local files are compressed on an IO thread and attached as file parts.
 */
package com.qualedor.isport.coach.ui.mine

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.base.fragment.BaseFragment
import com.base.util.UserInfoUtil
import com.bigkoo.pickerview.OptionsPickerView
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ScreenUtils
import com.coorchice.library.SuperTextView
import com.qualedor.isport.coach.R
import com.qualedor.isport.coach.bean.Subject
import com.qualedor.isport.coach.net.Retrofits
import com.qualedor.isport.coach.util.AppMethods
import com.qualedor.isport.coach.util.getCoachId
import com.tbruyelle.rxpermissions2.RxPermissions
import com.weltator.lib.ui.huanxin.widget.CustomCenterMenuLabel1
import com.weltator.lib.widget.PostPhoto.Bimp
import com.weltator.lib.widget.PostPhoto.ImageItem
import com.weltator.lib.widget.PostPhoto.ImageUtils
import com.weltator.lib.widget.PostPhoto.PostPhoto
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.IOException
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import top.zibin.luban.Luban

class ApplyExpert : BaseFragment() {
    var pvCourseType: OptionsPickerView<String>? = null
    /**
     * Holds the subjectId of the picked subject. It stays empty until the user picks one, and
     * checkData refuses to submit while it is empty.
     */
    var mCourse = ""
    /**
     * Paths of local (non-http) photos for the current submit. It is cleared and refilled in list
     * order, so its indexes match the compressed file list.
     */
    private val picList = ArrayList<String>()
    /**
     * Filled by initData from bargainer_expert. The picker names are built in the same order, so a
     * picker index maps straight back to a Subject here.
     */
    private var optionsCourse: MutableList<Subject?> = ArrayList<Subject?>()

    override fun getLayoutRes() = R.layout.apply_expert

    @SuppressLint("CheckResult")
    override fun initialize() {
        registerEvent()
        setPageTitle("申请成为专家")
        initData()
        _mActivity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        // The subscriber gets true only when all three permissions are granted. Otherwise the user
        // sees a toast and the screen is closed.
        RxPermissions(_mActivity).request(Manifest.permission.READ_EXTERNAL_STORAGE
                , Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .subscribe(object : Consumer<Boolean> {
                    override fun accept(granted: Boolean) {
                        if (granted) {
                            // Each thumbnail is a quarter of the screen width, e.g. 1080 px gives
                            // 270 px.
                            val imgWidth = ScreenUtils.getScreenWidth() / 4
                            view!!.findViewById<PostPhoto>(R.id.postPhoto).initFragment(this@ApplyExpert, 9, false, imgWidth, R.drawable.img_add_photo)
                        } else {
                            toast(getString(R.string.please_give_permission))
                            onBackPressedSupport()
                        }
                    }

                })
        // initData sets this listener again, and that later call replaces this one. Both call
        // checkData.
        view!!.findViewById<SuperTextView>(R.id.btnPost).setOnClickListener {
            checkData()
        }
        view!!.findViewById<CustomCenterMenuLabel1>(R.id.customCourse).setOnClickListener {
            hideSoftInput()
            val name = arrayListOf<String>()
            optionsCourse.forEach {
                // The !! throws if an entry or its subjectName is null.
                name.add(it?.subjectName!!)
            }
            // The picker is rebuilt on every tap. If initData has not returned yet, it shows no
            // options.
            pvCourseType = AppMethods.initPickData(mContext, name) { option1: Int ->
                mCourse = optionsCourse[option1]?.subjectId!!
                view!!.findViewById<CustomCenterMenuLabel1>(R.id.customCourse).setText(optionsCourse[option1]?.subjectName!!)
            }
            pvCourseType?.show()
        }
    }

    /**
     * 更新页面数据
     */
    private fun initData() {
        // The server answer is written into the views, and its subjects and materials are appended
        // to optionsCourse and to the shared photo list.
        requestNet(Retrofits.request().apply_expert_info(getCoachId().toString()), {
            view!!.findViewById<TextView>(R.id.tvName).setText(it?.bargainer_name)
            view!!.findViewById<TextView>(R.id.tvSex).setText(it?.bargainer_sex)
            view!!.findViewById<TextView>(R.id.tvChatMethod).setText(it?.bargainer_mobile)
            view!!.findViewById<EditText>(R.id.edtZw).setText(it?.expert_position)
            view!!.findViewById<EditText>(R.id.edtZs).setText(it?.expert_certificate)
            view!!.findViewById<EditText>(R.id.edtJj).setText(it?.expert_desc)
            it?.bargainer_expert?.forEach {
                optionsCourse.add(Subject(it?.id, it?.name))
            }
            it?.expert_materials?.forEach {
                val imageItem = ImageItem()
                // Remote material paths contain "http", so checkData treats them as already
                // uploaded and sends them back as strings.
                imageItem.imagePath = it
                Bimp.tempSelectBitmap.add(imageItem)
            }
            // Redraws the photo grid from Bimp.tempSelectBitmap.
            view!!.findViewById<PostPhoto>(R.id.postPhoto).refreshPhoto()
        })
        view!!.findViewById<SuperTextView>(R.id.btnPost).setOnClickListener {
            checkData()
        }
    }

    @SuppressLint("CheckResult")
    fun checkData() {
        val zw = view!!.findViewById<EditText>(R.id.edtZw).text.toString()
        val zhengshu = view!!.findViewById<EditText>(R.id.edtZs).text.toString()
        val edtJianjie = view!!.findViewById<EditText>(R.id.edtJj).text.toString()
        if (TextUtils.isEmpty(mCourse)) {
            toast("请选任职科目")
            return
        }
        if (TextUtils.isEmpty(zw)) {
            toast("请输入职位信息")
            return
        }
        if (TextUtils.isEmpty(zhengshu)) {
            toast("请输入证书信息")
            return
        }
        if (TextUtils.isEmpty(edtJianjie)) {
            toast("请输入个人简介")
            return
        }
        // At least one photo, remote or local, is required.
        if (Bimp.tempSelectBitmap.size <= 0) {
            toast("请上传材料证明")
            return
        }
        val files: MutableList<MultipartBody.Part> = java.util.ArrayList()
        var user = UserInfoUtil.getInstance()
        val photoNum = arrayListOf<String>()
        var num = 0
        // Builds the materials list in photo order. Remote paths are kept as they are, and local
        // ones get numbered placeholders. Example: [remote URL, local, local] gives [that URL,
        // "pic1", "pic2"] with num = 2.
        Bimp.tempSelectBitmap.forEach {
            if (it.getImagePath().contains("http")) {
                photoNum.add(it.getImagePath())
            } else {
                num++
                photoNum.add("pic" + num)
            }
        }
        files.add(MultipartBody.Part.createFormData("key", user.getUserKey()))
        files.add(MultipartBody.Part.createFormData("bargainer_id", getCoachId().toString()))
        files.add(MultipartBody.Part.createFormData("classmanage_id", mCourse))
        files.add(MultipartBody.Part.createFormData("expert_position", zw))
        files.add(MultipartBody.Part.createFormData("expert_certificate", zhengshu))
        files.add(MultipartBody.Part.createFormData("expert_desc", edtJianjie))
        files.add(MultipartBody.Part.createFormData("materials", JSON.toJSONString(photoNum)))
        if (Bimp.tempSelectBitmap.size == 0 && num != 0) {
            requestNet(Retrofits.request().apply_expert(files), { entry ->
                toast(entry)
                onBackPressedSupport()
            })
        } else {
            // Stays visible until the compression step finishes or fails.
            showLoading()
            picList.clear()
            // Local paths are collected in the same order as the placeholders, so picList[0]
            // matches "pic1".
            for (index in 0 until Bimp.tempSelectBitmap.size) {
                if (!Bimp.tempSelectBitmap[index].getImagePath().contains("http")) picList.add(Bimp.tempSelectBitmap[index].getImagePath())
            }
            // The map runs on an IO thread, and the result is handled on the main thread because
            // it touches views.
            Flowable.just(picList).observeOn(Schedulers.io()).map(object : io.reactivex.functions.Function<List<String>, MutableList<File>?> {
                override fun apply(t: List<String>): MutableList<File>? {
                    try {
                        // Luban skips compressing files under 1024 KB. On IOException this returns
                        // null, and RxJava 2 turns a null from map into an error, so the error
                        // consumer runs.
                        return Luban.with(activity).load(t).ignoreBy(1024).get()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    return null
                }

            }).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Consumer<MutableList<File>?> {
                override fun accept(t: MutableList<File>?) {
                    hideLoading()
                    for (index in 0 until picList.size) {
                        // Originals smaller than a megabyte are sent uncompressed
                        if (!FileUtils.getFileSize(picList[index]).contains("M") && !FileUtils.getFileSize(picList[index]).contains("G")) {
                            // This overwrites the entry at the same index, which only works while
                            // the result list keeps the length and order of picList.
                            t!![index] = File(picList[index])
                        }
                    }
                    var i = 0
                    // Numbering starts at 1, so the first file goes out as expert_materials[pic1],
                    // matching the "pic1" placeholder in materials.
                    t!!.forEach {
                        i++
                        val body = RequestBody.create(MediaType.parse("image/png"), it)
                        val part = MultipartBody.Part.createFormData("expert_materials[pic$i]", it.name, body)
                        files.add(part)
                    }
                    requestNet(Retrofits.request().apply_expert(files), { entry ->
                        toast(entry)
                        onBackPressedSupport()
                    }, true, null)
                }

            }, object : Consumer<Throwable> {
                // Reached when compression fails, including the null case above. Nothing is sent,
                // and the user can submit again.
                override fun accept(t: Throwable?) {
                    hideLoading()
                    toast("图片处理失败，请重新提交")
                }

            })
        }
    }

    /**
     * Request code 0 is the gallery picker, 1 is a camera shot that still needs cropping, and 2 is
     * the finished crop.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                0 -> {
                    val list = data?.getStringArrayListExtra("SELECTED_PHOTOS")
                    list!!.forEach {
                        val imageItem = ImageItem()
                        imageItem.setImagePath(it)
                        // In Change mode the photo at selectIndex is replaced, otherwise it is
                        // appended. With several photos picked in Change mode, each one overwrites
                        // the same slot, so only the last stays.
                        if (view!!.findViewById<PostPhoto>(R.id.postPhoto).selectType == view!!.findViewById<PostPhoto>(R.id.postPhoto).Change) {
                            Bimp.tempSelectBitmap.set(view!!.findViewById<PostPhoto>(R.id.postPhoto).selectIndex, imageItem)
                        } else {
                            Bimp.tempSelectBitmap.add(imageItem)
                        }
                    }
                    view!!.findViewById<PostPhoto>(R.id.postPhoto).refreshPhoto()
                }
                1 -> {
                    val screenWidth = ScreenUtils.getScreenWidth()
                    // Starts the crop. Its result comes back here with request code 2.
                    ImageUtils.getInstance().startActionCrop_GeRen_Dynamic(screenWidth, 2)
                }
                2 -> {
                    val imageItem = ImageItem()
                    // The cropped image is read from the path ImageUtils kept for this crop.
                    imageItem.setImagePath(ImageUtils.getInstance().protraitPath)
                    if (view!!.findViewById<PostPhoto>(R.id.postPhoto).selectType == view!!.findViewById<PostPhoto>(R.id.postPhoto).Change) {
                        Bimp.tempSelectBitmap.set(view!!.findViewById<PostPhoto>(R.id.postPhoto).selectIndex, imageItem)
                    } else {
                        Bimp.tempSelectBitmap.add(imageItem)
                    }
                    view!!.findViewById<PostPhoto>(R.id.postPhoto).refreshPhoto()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The list is static, so it must be emptied here or the next screen using it would start
        // with these photos.
        Bimp.tempSelectBitmap.clear()
    }
}
