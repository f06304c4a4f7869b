/*
 * Shows the detail of one training record, parsed from a JSON string extra of the launching intent
 * into ChildTaskDetailDetails. The reply video, the image grid and the course name are hidden when
 * their data is empty. Tapping the commit view opens TrainRecordPop for the record, whose callback
 * emits "goCommentCompete" and closes the screen. The video player is given the first chance at
 * the back press and is reset whenever the screen pauses.
 */
package com.qualedor.isport.coach.ui.train

import android.support.v7.widget.GridLayoutManager
import android.text.TextUtils
import android.view.View

import cn.jzvd.Jzvd

import com.base.activity.BaseActivity
import com.base.adapter.ImageGridAdapter
import com.base.util.GsonUtil
import com.base.util.ImageSpaceDecoration
import com.chad.library.adapter.base.BaseQuickAdapter
import com.qualedor.isport.coach.R
import com.qualedor.isport.coach.bean.ChildTaskDetailDetails
import com.qualedor.isport.coach.constant.content as Content
import com.qualedor.isport.coach.util.GoActionUtils
import com.lsxiao.apollo.core.Apollo
import com.weltator.lib.bean.UserViewInfo
import kotlinx.android.synthetic.main.train_record_list_detail.*

/**
 * 班级记录 详情
 */
class ClassRecordDetail : BaseActivity() {
    private lateinit var myData: ChildTaskDetailDetails
    override fun initialize() {
        customTitle.setBackListener { finish() }
        customTitle.setTitleText("记录详情")

        // Parsing must happen before anything below reads myData, since it is lateinit.
        myData =
            GsonUtil.getInstance().parseJson(intent.getStringExtra(Content), ChildTaskDetailDetails::class.java)

        // The popup's callback receives a string list, broadcasts it under "goCommentCompete" and
        // then finishes this screen.
        pop = TrainRecordPop(this) {
            Apollo.emit<ArrayList<String>>("goCommentCompete", it)
            finish()
        }

        //视频
        if (TextUtils.isEmpty(myData.replyvideourl)) {
            llVideo.visibility = View.GONE
        } else {
            videoplayer.setUp(myData.replyvideourl, "", 0)
        }

        //图片
        if (myData.replyimageurlArray.isEmpty()) {
            materialRecycler.visibility = View.GONE
        } else {
            materialRecycler.visibility = View.VISIBLE
            materialRecycler.layoutManager = GridLayoutManager(this, 3)
            mAdapter = ImageGridAdapter().apply {
                // A click builds a viewer entry for every image in the adapter and opens the photo
                // viewer at the tapped index.
                onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
                    val visitors = arrayListOf<UserViewInfo>()
                    mAdapter.data.forEach { visitors.add(UserViewInfo(it)) }
                    GoActionUtils.goShowPhoto(visitors, position)
                }
            }
            materialRecycler.adapter = mAdapter
            // The list width is known only after layout, so sizing is posted: with 3 columns,
            // spacing 16 and ratio 1.0 the height follows the width, and data is set after the
            // height so items are sized correctly.
            materialRecycler.post {
                //按列表宽度设置图片高度
                mAdapter.setImageHeight(materialRecycler.width, 16, 3, 1.0f)
                mAdapter.replaceData(myData.replyimageurlArray)
            }
            materialRecycler.addItemDecoration(ImageSpaceDecoration(16))
        }

        tvCreateTime.text = "创建日期: ${myData.time}"
        tvTaskName.text = "任务: ${myData.task_name}"
        // The course name row is shown only when task_content is non-empty.
        if (TextUtils.isEmpty(myData.task_content)) {
            tvCourseName.visibility = View.GONE
        } else {
            tvCourseName.visibility = View.VISIBLE
            tvCourseName.text = "课程名称: ${myData.task_content}"
        }
        tvStudentName.text = "学员名字: ${myData.baby_name}"
        tvCompeteContent.text = myData.problem
        tvIntroduce.text = myData.content
        tvCommit.setOnClickListener {
            // The popup is anchored to tvCommit and is given this record's tasksituation_id.
            pop.show(tvCommit, myData.tasksituation_id)
        }
    }

    private lateinit var mAdapter: ImageGridAdapter
    lateinit var pop: TrainRecordPop

    override fun onBackPressedSupport() {
        // When the player handles the back press itself, the activity stays open.
        if (Jzvd.backPress()) {
            return
        }
        super.onBackPressedSupport()
    }

    override fun getLayoutRes(): Int = R.layout.train_record_list_detail

    override fun onPause() {
        super.onPause()
        // Resetting on every pause stops playback when the screen leaves the foreground.
        Jzvd.resetAllVideos()
    }
}
