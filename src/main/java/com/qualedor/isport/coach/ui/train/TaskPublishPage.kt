package com.qualedor.isport.coach.ui.train

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.base.activity.BaseActivity
import com.base.activity.SingleBigImageAct
import com.base.adapter.PhotoAddAdapter
import com.base.util.getTopAct
import com.bigkoo.pickerview.OptionsPickerView
import com.blankj.utilcode.util.TimeUtils
import com.qualedor.isport.coach.R
import com.qualedor.isport.coach.bean.ClassRecord
import com.qualedor.isport.coach.bean.SubjectVideo
import com.qualedor.isport.coach.util.UserMethods
import com.github.florent37.viewanimator.AnimationListener
import com.github.florent37.viewanimator.ViewAnimator
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class TaskPublishPage : BaseActivity() {

    //用来存视频资料
    private var videoSubjects : MutableList<SubjectVideo>? = null

    //课程记录
    private var recordInfo : ClassRecord? = null

    //最后点击添加图片的适配器
    private var clickPhotoAdapter : PhotoAddAdapter? = null

    //删除一个任务
    private  fun removeTaskView(view:View){
        //删除
        findViewById<ViewGroup>(R.id.my_container).removeView(view)
    }

    //添加一个任务
    fun addTaskEditView(num: Int) : View {
        val taskView = LayoutInflater.from(mContext).inflate(R.layout.item_train_task_edit,null).apply {

            //删除
            findViewById<View>(R.id.iv_task_delete).setOnClickListener {
                showConfirmDialog("确认删除此条任务信息吗", {
                    // Inside apply, this is the task view, animated from its current height to 0
                    // over 500 ms.
                    ViewAnimator.animate(this)
                            .height(height.toFloat(), 0f).onStop(object : AnimationListener.Stop {
                                override fun onStop() {
                                    // this@apply is the whole task view, removed only once its
                                    // height has collapsed to 0.
                                    removeTaskView(this@apply)
                                }
                            })
                            .duration(500)
                            .start()
                }).setConfirmText(getString(R.string.delete))
            }

            //选择日期
            findViewById<View>(R.id.tv_task_date).setOnClickListener {
                // Hides the keyboard so it does not cover the date picker.
                hideSoftInput()
                recordInfo?.classTime?.apply {
                    TimeUtils.string2Date(this,
                            SimpleDateFormat("yyyy-MM-dd",  Locale.getDefault()))
                }
                UserMethods.showDateSelect(mContext) { date: Date ->
                    findViewById<TextView>(R.id.tv_task_date).text = TimeUtils.date2String(date,
                            SimpleDateFormat("yyyy-MM-dd",  Locale.getDefault()))
                }
            }

            //图片适配
            val photoAdapter = PhotoAddAdapter(9)

            //图片recycerview
            photoAdapter.bindToRecyclerView(findViewById(R.id.my_photo_recyc))

            //添加图片
            findViewById<View>(R.id.iv_task_add_photo).setOnClickListener {
                selectPic(9)
                // Each task has its own adapter, so this records which one should receive the
                // pictures that come back from the picker.
                clickPhotoAdapter = photoAdapter
            }

            photoAdapter.setOnItemChildClickListener { _, view, position ->
                when (view.id) {
                    R.id.iv_delete_photo -> {
                        showConfirmDialog("确认删除这张图片吗?", {
                            photoAdapter.removeData(position)
                        })
                    }
                    R.id.iv_photo -> {
                        // Entries are Uri or null; a null entry marks the add slot rather than a
                        // photo.
                        val url = photoAdapter.data[position] as Uri?
                        if (url != null) {
                            SingleBigImageAct.start(photoAdapter.getTopAct(), url, view as ImageView)
                        } else {
                            //空位为添加按钮，按剩余数量继续选择
                            selectPic(9 - photoAdapter.data.size + 1)
                        }
                    }
                }
            }

            //选择教学视频
            findViewById<View>(R.id.tv_teach_video).setOnClickListener {
                createVideoSelect(findViewById(R.id.tv_teach_video))
            }
        }

        //加到容器里
        findViewById<ViewGroup>(R.id.my_container).addView(taskView)

        return taskView
    }

    //整理表单图片，去掉空位
    fun dealFormData(photoAdapter: PhotoAddAdapter): List<Uri?> {
        // Drops the null add slot so only chosen Uris are submitted; the list is empty when no
        // photo was picked.
        val fileList = photoAdapter.data.asSequence().filter { it != null }.toList()
        return fileList
    }

    //获取教学视频列表完成
    fun getVideoOver(task : MutableList<SubjectVideo>?){
        videoSubjects = task
    }

    //选择视频
    fun createVideoSelect(textView:TextView){
        // Until getVideoOver has stored a list, tapping the video field does nothing.
        videoSubjects?.let {
            OptionsPickerView.Builder(mContext, OptionsPickerView.OnOptionsSelectListener { options1, _, _, _ ->
                //选择自己的项目
                it.getOrNull(options1)?.apply {
                    // The tag keeps the video id while the text shows its name.
                    textView.tag = videoId
                    //显示在视频文本
                    textView.text = videoName
                }
            })
                    .setLineSpacingMultiplier(2.0f)
                    .setDecorView(textView.rootView as ViewGroup)
                    .build()
                    .apply {
                        setPicker(it)
                        show()
                    }
        }
    }
}
