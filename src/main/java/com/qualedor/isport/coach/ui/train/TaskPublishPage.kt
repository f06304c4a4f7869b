/*
 * Collects a multi-item training task from the coach and publishes it for selected students of one
 * course record. initialize reads the record and receiver ids from the arguments, starts the
 * student and teaching video requests, and adds the first editable task item. Each later item is
 * inflated into taskContainer with its own listener objects, which are defined below the fragment.
 * A photo pick request sets clickPhotoAdapter, so the compressed results land in the item that
 * asked for them. On submit, dealFormData validates the form and uploads any task images through
 * QiNiuUtil, and only after that upload returns does postTask send the multipart publish request.
 */
package com.qualedor.isport.coach.ui.train

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import androidx.core.net.toUri
import androidx.core.view.forEach
import androidx.core.view.forEachIndexed
import androidx.core.view.get
import com.base.adapter.PhotoAddAdapter
import com.base.fragment.BaseFragment
import com.base.util.GsonUtil
import com.base.util.ImageSpaceDecoration
import com.base.util.LogUtil
import com.base.util.Methods
import com.base.util.ToastView
import com.base.util.UserInfoUtil
import com.base.util.getContent
import com.base.util.setVisible
import com.base.widget.DrawableCenterTextView
import com.base.widget.StateButton
import com.bigkoo.pickerview.OptionsPickerView
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.TimeUtils
import com.qualedor.isport.coach.R
import com.qualedor.isport.coach.bean.ClassRecord
import com.qualedor.isport.coach.bean.Course
import com.qualedor.isport.coach.bean.PostFileBean
import com.qualedor.isport.coach.bean.SubjectVideo
import com.qualedor.isport.coach.bean.TaskInfo
import com.qualedor.isport.coach.constant.ID
import com.qualedor.isport.coach.constant.classRecordInfoJson
import com.qualedor.isport.coach.constant.studentId
import com.qualedor.isport.coach.net.Retrofits
import com.qualedor.isport.coach.util.QiNiuUtil
import com.flyco.roundview.RoundTextView
import com.weltator.lib.util.ForChinese
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import me.iwf.photopicker.PhotoPicker
import okhttp3.MultipartBody
import top.zibin.luban.Luban
import com.base.activity.SingleBigImageAct
import com.base.util.getTopAct
import com.chad.library.adapter.base.BaseQuickAdapter
import com.github.florent37.viewanimator.AnimationListener
import com.github.florent37.viewanimator.ViewAnimator
import com.qualedor.isport.coach.util.UserMethods
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Fragment that owns the form state; the listener classes below hold a reference to it and call
 * back into its public methods.
 */
class TaskPublishPage : BaseFragment() {
    /**
     * Taken from recordInfo in initialize and sent as the subject filter of the teaching video
     * request; it stays null when there is no record.
     */
    private var subjectsId: Int? = null
    /**
     * Stays null until the video request succeeds, and createVideoSelect refuses to open the
     * picker while it is null.
     */
    private var subjectVideos: List<SubjectVideo>? = null
    /**
     * Id of the latest upload attempt; the upload callback compares against it so that results
     * from an earlier attempt are dropped.
     */
    private var postId: String = ""
    /**
     * Comma separated receiver ids passed in by the caller; when empty, the coach picks receivers
     * from the student check boxes instead.
     */
    private var ids = ""
    var recordInfo: ClassRecord? = null
    /**
     * Start date shown in tvTimeStar and sent as bg_time; it starts as the current time.
     */
    var timeStar = ""
    /**
     * Sent as end_time; an empty value blocks publishing in dealFormData.
     */
    var timeEnd = ""
    /**
     * Photo adapter of the task item that last opened the picker; handleSelectResult appends the
     * compressed images to it.
     */
    var clickPhotoAdapter: PhotoAddAdapter? = null
    /**
     * Polling and compression chain started by handleSelectResult, disposed once its images have
     * been added.
     */
    private var compressDispose: Disposable? = null
    /**
     * While false, a back press asks for confirmation instead of leaving.
     */
    var trueBack = false
    override fun getLayoutRes(): Int = R.layout.publish_task_page

    /**
     * Reads the arguments, sets the visibility of the receiver section, starts both network loads
     * and fills the date fields; the first task item is added here so the form never starts empty.
     */
    @SuppressLint("SetTextI18n")
    override fun initialize() {
        setPageTitle("发布任务")
        setLightBarColor(R.color.colorAccent)
        recordInfo = arguments?.getString(classRecordInfoJson)?.let {
            GsonUtil.getInstance().parseJson(it, ClassRecord::class.java)
        }
        // The ID argument must be present; a non-null empty string means there are no preset
        // receivers.
        ids = arguments?.getString(ID)!!
        LogUtil.getInstance().info("ids:$ids")
        if (TextUtils.isEmpty(ids)) {
            view!!.findViewById<LinearLayout>(R.id.receiverLayout).visibility = View.VISIBLE
            view!!.findViewById<RelativeLayout>(R.id.receiverChooseLayout).visibility = View.VISIBLE
        } else {
            view!!.findViewById<LinearLayout>(R.id.receiverLayout).visibility = View.GONE
            view!!.findViewById<RelativeLayout>(R.id.receiverChooseLayout).visibility = View.GONE
        }
        subjectsId = recordInfo?.subjectsId
        getCourseVideo()
        // The student list loads only when a course record was passed.
        recordInfo?.let { getCourseStudent(it) }
        addTaskEditView()
        initListener()
        // The stored value comes from getNowTime, while the Chinese weekday is appended only to
        // the displayed text, so bg_time carries no weekday.
        timeStar = Methods.getNowTime()
        view!!.findViewById<RoundTextView>(R.id.tvTimeStar).text = timeStar + " " + TimeUtils.getChineseWeek(Methods.getNowDate())
        view!!.findViewById<RoundTextView>(R.id.tvTimeEnd).text = "请选择时间"
        view!!.findViewById<RoundTextView>(R.id.tvTimeStar).setOnClickListener(StartTimeClickListener(this))
        view!!.findViewById<RoundTextView>(R.id.tvTimeEnd).setOnClickListener(EndTimeClickListener(this))
    }

    private fun initListener() {
        view!!.findViewById<DrawableCenterTextView>(R.id.btnAddTask).setOnClickListener(AddTaskClickListener(this))
        view!!.findViewById<StateButton>(R.id.btnSend).setOnClickListener(SubmitClickListener(this))
    }

    /**
     * Validates the form top to bottom and stops at the first problem with a dialog or toast. The
     * returns inside the forEach lambdas leave this whole method because forEach is inline. Tasks
     * are read in container order, so task indexes match what the coach sees.
     */
    @SuppressLint("CheckResult")
    fun dealFormData() {
        //本次课程任务标题
        val taskTitle = view!!.findViewById<EditText>(R.id.etTaskTitle).getContent()
        if (taskTitle.isBlank()) {
            showMsgDialog("请填写课程任务标题")
            return
        }
        //本次课程任务介绍
        val taskIntroduce = view!!.findViewById<EditText>(R.id.etTaskIntroduce).getContent()
        if (taskIntroduce.isBlank()) {
            showMsgDialog("请填写课程任务介绍")
            return
        }
        if (timeStar.isNullOrEmpty() || timeEnd.isNullOrEmpty()) {
            showMsgDialog("请选择任务日期")
            return
        }
        // With preset ids they are used as they are; otherwise the checked boxes are joined, e.g.
        // tags 12 and 15 give "12,15," and substringBeforeLast trims that to "12,15".
        val receiverId = if (TextUtils.isEmpty(ids)) {
            var receiverIds = ""
            view!!.findViewById<LinearLayout>(R.id.receiverLayout).forEach {
                if (it is CheckBox && it.isChecked) {
                    receiverIds += "${it.tag},"
                }
            }
            if (receiverIds.isEmpty()) {
                showMsgDialog("请选择接收课程任务的学员")
                return
            }
            receiverIds.substringBeforeLast(",")
        } else ids
        //每个任务的内容
        val postFileBeans = ArrayList<PostFileBean>()
        //获得任务集合
        val taskInfoList = ArrayList<TaskInfo>()
        var imgNum = 0
        val imgFileList = ArrayList<MultipartBody.Part>()
        // Each child of taskContainer is one inflated task_content_item; the lambda parameter
        // shadows the fragment view.
        view!!.findViewById<LinearLayout>(R.id.taskContainer).forEachIndexed { taskIndex, view ->
            //任务内容
            val etTaskContent = view.findViewById<EditText>(R.id.et_train_content).text.toString()
            //选择的视频
            val tvTeachVideo = view.findViewById<TextView>(R.id.tv_teach_video).tag as String?
            //选择的日期
            val taskDate = view.findViewById<TextView>(R.id.tv_task_date).text.toString()
            //当前任务所对应的展示图
            val photoAdapter = view.findViewById<RecyclerView>(R.id.grid_task_image).adapter as PhotoAddAdapter
            // FileListFilter drops the null entry the adapter keeps as its add slot, then each
            // remaining Uri goes through UriToFile.
            val list = photoAdapter.data.asSequence().filter(FileListFilter).map(UriToFile).toList()
            // Each file gets a name built from a timestamp, the task index and the photo index,
            // plus an order value of taskIndex*100+i, so the third photo of the second task gets
            // 102.
            list.forEachIndexed { i, file ->
                postFileBeans.add(PostFileBean(System.currentTimeMillis().toString() + "_" + taskIndex + "*" + i, file, taskIndex * 100 + i))
            }
            //当前任务的序号（中文）
            val taskNumCH = ForChinese.numberToChinese(taskIndex + 1)
            if (etTaskContent.isBlank()) {
                showMsgDialog("请填写任务${taskNumCH}的内容")
                return
            }
            //当前任务所有展示图的索引组
            val imageUrlPathData = ArrayList<String>()
            // One placeholder is pushed per photo and only the count matters, since postTask
            // overwrites the entries by position with the uploaded urls.
            list.forEach {
                imageUrlPathData.add("pic${imgFileList.size}")
            }
            // A task needs a video, one or more photos, or both.
            if (tvTeachVideo == null && imageUrlPathData.isEmpty()) {
                ToastView.showToastShort("任务${taskNumCH}的视频和展示图至少传一个")
                return
            }
            //当前任务所有数据封装
            val taskInfo = TaskInfo().apply {
                taskName = etTaskContent
                videoId = tvTeachVideo
                time = taskDate
                imageUrl = imageUrlPathData
            }
            taskInfoList.add(taskInfo)
        }
        // Only reachable if the container has no children, since every other path either adds a
        // task or returns.
        if (taskInfoList.isEmpty()) {
            showMsgDialog("请至少创建一个训练任务才能发布")
            return
        }
        // Sum of the placeholders across all tasks, equal to the size of postFileBeans.
        taskInfoList.forEach {
            imgNum += it.imageUrl?.size ?: 0
        }
        // A fresh id for each attempt, so a late callback from an earlier tap is ignored.
        postId = System.currentTimeMillis().toString()
        showLoading()
        // Without images the upload is skipped and postTask gets an empty url list; the loading
        // indicator shown above is hidden straight away.
        if (imgNum == 0) {
            hideLoading()
            postTask(imgFileList, taskInfoList, ArrayList(), receiverId, taskTitle, taskIntroduce)
            return
        }
        // The callback acts only when its id matches the current postId. A null list means the
        // upload failed, and clearing postId makes any further callback for this attempt be
        // ignored as well.
        QiNiuUtil.postMany(postFileBeans, postId) { imgUrlList, callbackPostId ->
            if (callbackPostId == postId) {
                hideLoading()
                if (imgUrlList == null) {
                    postId = ""
                    ToastView.showToastShort("发布失败,请重新发布")
                } else {
                    postTask(imgFileList, taskInfoList, imgUrlList, receiverId, taskTitle, taskIntroduce)
                }
            }
        }
    }

    /**
     * 发布任务
     */
    @SuppressLint("CheckResult")
    private fun postTask(imgFileList: ArrayList<MultipartBody.Part>,
                         taskInfoList: ArrayList<TaskInfo>, imgUrlList: ArrayList<String>, receiverId: String, taskTitle: String,
                         taskIntroduce: String) {
        // Walks every task's placeholder list in order and swaps each placeholder for the next
        // uploaded url, so the list from QiNiuUtil is taken to follow task order, then photo
        // order; e.g. tasks with 2 and 1 photos take urls 0 and 1, then 2. If the list is too
        // short the exception is caught, later placeholders stay in place, and the request still
        // goes out.
        try {
            var index = 0
            taskInfoList.forEach {
                it.imageUrl?.forEachIndexed { i, _ ->
                    it.imageUrl?.set(i, imgUrlList[index])
                    index += 1
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val userInfo = UserInfoUtil.getInstance()
        // imgFileList carries no file parts here; only plain form fields are appended, with the
        // task list serialised as JSON.
        imgFileList.apply {
            add(MultipartBody.Part.createFormData("key", userInfo.userKey))
            add(MultipartBody.Part.createFormData("baby_ids", receiverId))
            add(MultipartBody.Part.createFormData("course_id", recordInfo?.courseId))
            add(MultipartBody.Part.createFormData("curriculum_id", recordInfo?.scheduleId?.toString()))
            add(MultipartBody.Part.createFormData("title", taskTitle))
            add(MultipartBody.Part.createFormData("introduction", taskIntroduce))
            add(MultipartBody.Part.createFormData("task_list", GsonUtil.getInstance().toJson(taskInfoList)))
            add(MultipartBody.Part.createFormData("bg_time", timeStar))
            add(MultipartBody.Part.createFormData("end_time", timeEnd))
        }
        val publish = Retrofits.request().publish_bargainertask2(imgFileList)
        // The response goes to PostTaskResultHandler, and HTTP errors go to handleHttpError.
        requestNet(publish, PostTaskResultHandler(this), true) {
            handleHttpError(it, true)
        }
    }

    /**
     * 获取课程教学视频
     */
    @SuppressLint("CheckResult")
    private fun getCourseVideo() {
        // Filters the videos by subject, agency and the record's age range.
        val courseVideo = Retrofits.request().getCourseTaskVideo(subjectsId, UserInfoUtil.getInstance().agencyId, recordInfo?.age_small, recordInfo?.age_big)
        requestNet(courseVideo, {
            subjectVideos = it.videoList
        }, true)
    }

    @SuppressLint("CheckResult")
    private fun getCourseStudent(courseInfo: Course) {
        val stuId = arguments?.getString(studentId)
        // The select-all box sets every CheckBox child of receiverLayout to its own state, and
        // those boxes are what dealFormData reads.
        view!!.findViewById<CheckBox>(R.id.checkAll).setOnCheckedChangeListener { _, isChecked ->
            view!!.findViewById<LinearLayout>(R.id.receiverLayout).forEach {
                if (it is CheckBox) {
                    it.isChecked = isChecked
                }
            }
        }
        val courseStudent = Retrofits.request().getCourseStudent(courseInfo.courseId!!, courseInfo.myCourseVanish, courseInfo.myExtendId)
        // CourseStudentBinder receives the studentId argument, or an empty string when it is
        // absent.
        requestNet(courseStudent, CourseStudentBinder(this, stuId ?: ""), true)
    }

    /**
     * 添加任务内容
     */
    @SuppressLint("SetTextI18n")
    fun addTaskEditView() {
        // The number is computed before the item is added, so with two items present the new one
        // is titled 任务三.
        val taskNum = view!!.findViewById<LinearLayout>(R.id.taskContainer).childCount + 1
        val taskContainer = view!!.findViewById<LinearLayout>(R.id.taskContainer)
        val taskView = View.inflate(mContext, R.layout.task_content_item, null).apply taskItem@{
            findViewById<TextView>(R.id.tvTaskNum).text = "任务" + ForChinese.numberToChinese(taskNum)
            findViewById<ImageView>(R.id.iv_delete_item).apply {
                // The delete icon is hidden on the first item, because the container is still
                // empty when that item is inflated, so the first item cannot be removed.
                setVisible(view!!.findViewById<LinearLayout>(R.id.taskContainer).childCount > 0)
                setOnClickListener(DeleteItemClick(this@taskItem, this@TaskPublishPage, taskNum))
            }
            findViewById<View>(R.id.date_select_view).setOnClickListener(DateSelectClick(this@taskItem, this@TaskPublishPage, taskNum))
            //展示图
            val rvImg = findViewById<RecyclerView>(R.id.grid_task_image).apply {
                layoutManager = GridLayoutManager(mContext, 3)
                addItemDecoration(ImageSpaceDecoration(16))
            }
            // Three columns across the screen minus four 16 dp gaps; on a 1080 px screen at 3x
            // density that is (1080-192)/3 = 296 px per image.
            val imgSize = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(16f) * 4) / 3
            val photoAdapter = PhotoAddAdapter(imgSize)
            val photoEmptyView = View.inflate(mContext, R.layout.task_show_photo_empty, null).apply {
                // The empty view's add button opens the picker for up to 9 images aimed at this
                // item's adapter.
                findViewById<View>(R.id.btn_add_photo).setOnClickListener(AddPhotoClick(photoAdapter, this@TaskPublishPage, taskNum))
            }
            photoAdapter.setEmptyView(photoEmptyView)
            // Child clicks handle photo deletion, preview and the add slot.
            photoAdapter.setOnItemChildClickListener(PhotoChildClick(photoAdapter, this@TaskPublishPage, taskNum))
            rvImg.adapter = photoAdapter
            //教学视频
            findViewById<View>(R.id.video_select_view).setOnClickListener(VideoSelectClick(this@taskItem, this@TaskPublishPage, taskNum))
        }
        taskContainer.addView(taskView)
    }

    /**
     * Opens the photo picker with the camera enabled and gifs off; the results come back through
     * handleSelectResult.
     */
    @SuppressLint("CheckResult")
    fun selectPic(photoCount: Int) {
        PhotoPicker.builder().setPhotoCount(photoCount).setShowCamera(true).setShowGif(false).setPreviewEnabled(true).start(mContext, this)
    }

    override fun handleSelectResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a successful picker result that carries data is handled; other results are ignored.
        if (requestCode == PhotoPicker.REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            val photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS)
            //等页面重新可见后再开始压缩图片
            var task = false
            // This polls every 100 ms until the fragment is visible again after the picker closes.
            // take(1) lets only the first visible tick through, so compression starts only once
            // even when the main thread sets task after the next tick.
            compressDispose = Flowable.interval(0, 100, TimeUnit.MILLISECONDS).takeWhile {
                isVisible && !task
            }.take(1).observeOn(AndroidSchedulers.mainThread()).map {
                // Marks the chain as started and shows loading on the main thread before
                // compressing.
                task = true
                showLoading()
                photos
            }.observeOn(Schedulers.io()).map {
                // Luban compression runs on the io thread; files below 300 KB are left as they
                // are.
                Luban.with(mContext).load(it).ignoreBy(300).get()
            }.observeOn(AndroidSchedulers.mainThread()).subscribe({
                // The compressed files become Uris and are appended to the adapter recorded when
                // the picker was opened.
                clickPhotoAdapter?.addData(ArrayList<Uri?>().apply {
                    addAll(it.map { file ->
                        file.toUri()
                    })
                })
                hideLoading()
                compressDispose?.dispose()
            }, { hideLoading() })
        }
    }

    /**
     * Builds a single-column picker from the loaded video names; VideoSelectedCallback writes the
     * choice into selectView.
     */
    fun createVideoSelect(selectView: TextView) {
        if (subjectVideos == null) {
            showMsgDialog("该课程暂无相关教学视频")
            return
        }
        OptionsPickerView.Builder(mContext, VideoSelectedCallback(subjectVideos!!, this, selectView)).setTextColorCenter(getColorInt(R.color.main_text_color)).setTextColorOut(getColorInt(R.color.second_text_color)).setSubmitText(getString(R.string.compete)).setCancelColor(getColorInt(R.color.main_text_color)).setSubmitColor(Color.parseColor("#FF3146"))
                .setContentTextSize(20)
                .build<Any>().run {
                    setPicker(subjectVideos!!.map {
                        it.videoName
                    })
                    show()
                }
    }

    @SuppressLint("SetTextI18n")
    fun removeTaskView(view: View) {
        // The index is taken before removal so the items that followed can be renumbered. Removing
        // the second of four items leaves three and retitles positions 1 and 2 as 任务二 and 任务三,
        // while removing the last item skips the loop.
        val index = this.view!!.findViewById<LinearLayout>(R.id.taskContainer).indexOfChild(view)
        this.view!!.findViewById<LinearLayout>(R.id.taskContainer).removeView(view)
        if (this.view!!.findViewById<LinearLayout>(R.id.taskContainer).childCount >= index + 1) {
            for (taskNum in index until this.view!!.findViewById<LinearLayout>(R.id.taskContainer).childCount) {
                this.view!!.findViewById<LinearLayout>(R.id.taskContainer)[taskNum].findViewById<TextView>(R.id.tvTaskNum).text = "任务" + ForChinese.numberToChinese(taskNum + 1)
            }
        }
    }

    /**
     * Returning true consumes the back press while the confirm dialog decides; only its confirm
     * action performs the real back.
     */
    override fun onBackPressedSupport(): Boolean {
        return if (trueBack) {
            super.onBackPressedSupport()
        } else {
            showConfirmDialog("是否退出布置", { super.onBackPressedSupport() })
            true
        }
    }
}

/**
 * Asks for confirmation, then collapses and removes the task item.
 */
class DeleteItemClick(private val taskItem: View, private val page: TaskPublishPage, private val taskNum: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        page.showConfirmDialog("确认删除此条任务信息吗", {
            // The task view is animated from its current height to 0 over 500 ms.
            ViewAnimator.animate(taskItem)
                    .height(taskItem.height.toFloat(), 0f).onStop(AnimationListener.Stop {
                        // The whole task view is removed only once its height has collapsed to 0;
                        // below 10 tasks another one may be added again.
                        page.removeTaskView(taskItem)
                        // Shows btnAddTask again after a removal.
                        page.view!!.findViewById<DrawableCenterTextView>(R.id.btnAddTask).setVisible(true)
                    })
                    .duration(500)
                    .start()
        }).setConfirmText(page.getString(R.string.delete))
    }
}

/**
 * Hides the keyboard, then writes the chosen date as yyyy-MM-dd into the item's tv_task_date,
 * which dealFormData sends as the task time.
 */
class DateSelectClick(private val taskItem: View, private val page: TaskPublishPage, private val taskNum: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        page.hideSoftInput()
        UserMethods.showDateSelect(page.mContext) { date: Date ->
            taskItem.findViewById<TextView>(R.id.tv_task_date).text = TimeUtils.date2String(date,
                    SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()))
        }
    }
}

/**
 * Starts the picker for up to 9 images and records this item's adapter as the target; the result
 * arrives later, so the assignment after the call still takes effect in time.
 */
class AddPhotoClick(private val photoAdapter: PhotoAddAdapter, private val page: TaskPublishPage, private val taskNum: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        page.selectPic(9)
        page.clickPhotoAdapter = photoAdapter
    }
}

/**
 * Handles the delete and image taps inside one item's photo grid.
 */
class PhotoChildClick(private val photoAdapter: PhotoAddAdapter, private val page: TaskPublishPage, private val taskNum: Int) : BaseQuickAdapter.OnItemChildClickListener {
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
        when (view.id) {
            R.id.iv_delete_photo -> {
                page.showConfirmDialog("确认删除这张图片吗?", {
                    // The photo is removed only after the dialog is confirmed.
                    photoAdapter.removeData(position)
                })
            }
            R.id.iv_photo -> {
                // A null entry is the add slot, while a non-null entry is a picked image that
                // opens full screen.
                val url = photoAdapter.data[position] as Uri?
                if (url != null) {
                    SingleBigImageAct.start(photoAdapter.getTopAct(), url, view as ImageView)
                } else {
                    //空位为添加按钮，按剩余数量继续选择
                    page.clickPhotoAdapter = photoAdapter
                    // The remaining capacity counts the add slot back in: with three photos plus
                    // the slot, size is 4 and 9-4+1 allows 6 more.
                    page.selectPic(9 - photoAdapter.data.size + 1)
                }
            }
        }
    }
}

/**
 * Opens the video picker, targeting this item's tv_teach_video.
 */
class VideoSelectClick(private val taskItem: View, private val page: TaskPublishPage, private val taskNum: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        //选择教学视频
        page.createVideoSelect(taskItem.findViewById(R.id.tv_teach_video))
    }
}

/**
 * Writes the chosen video into the target view: the id goes into its tag, which dealFormData reads
 * back, and the name goes into its text.
 */
class VideoSelectedCallback(private val videos: List<SubjectVideo>, private val page: TaskPublishPage,
                            private val selectView: TextView) : OptionsPickerView.OnOptionsSelectListener {
    override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
        //选择自己的项目
        videos.getOrNull(options1)?.apply {
            selectView.tag = videoId
            //显示在视频文本
            selectView.text = videoName
        }
    }
}

/**
 * Predicate used in dealFormData to keep only the non-null Uris from a photo adapter.
 */
object FileListFilter : (Uri?) -> Boolean {
    override fun invoke(uri: Uri?): Boolean = uri != null
}
