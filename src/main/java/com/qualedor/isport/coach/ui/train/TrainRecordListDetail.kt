/*
 * Shows the details of one training record. On startup it reads a task id from the intent, builds
 * a popup and fetches the record over the network. The response then fills the video player, an
 * image grid and the text fields. Back presses go to the video player first, and all videos are
 * reset whenever the screen pauses. The popup opens from the commit button; it sends the chosen
 * ids out as an Apollo event and then closes this screen.
 */
package com.qualedor.isport.coach.ui.train

import android.support.v7.widget.GridLayoutManager
import android.text.TextUtils
import android.view.View

import cn.jzvd.Jzvd

import com.base.activity.BaseActivity
import com.base.adapter.ImageGridAdapter
import com.base.util.ImageSpaceDecoration
import com.qualedor.isport.coach.R
import com.qualedor.isport.coach.bean.ChildTaskDetailDetails
import com.qualedor.isport.coach.constant.ID
import com.qualedor.isport.coach.net.Retrofits
import com.qualedor.isport.coach.util.GoActionUtils
import com.lsxiao.apollo.core.Apollo
import com.weltator.lib.bean.UserViewInfo

import kotlinx.android.synthetic.main.train_record_list_detail.*

class TrainRecordListDetail : BaseActivity() {

    // Set in initialize before requestData runs; it is sent both to getTrainDetail and to the
    // popup.
    var taskId = ""

    override fun getLayoutRes(): Int {
        return R.layout.train_record_list_detail
    }

    override fun onBackPressedSupport() {
        // When the player consumes the press, the activity stays open and super is not called.
        if (Jzvd.backPress()) {
            return
        }
        super.onBackPressedSupport()
    }

    override fun onPause() {
        super.onPause()
        // Stops playback so no video keeps running after the screen leaves the foreground.
        Jzvd.resetAllVideos()
    }

    override fun initialize() {
        customTitle.setBackListener { finish() }
        customTitle.setTitleText("记录详情")

        taskId = intent.getStringExtra(ID)
        // The callback emits the selected ids under "goCommentCompete" and closes this screen, so
        // the popup's result ends the detail view.
        pop = TrainRecordPop(this) { ids: ArrayList<String> ->
            Apollo.emit("goCommentCompete", ids)
            finish()
        }

        requestData()
    }

    // Assigned in initialize before any request, so the commit click listener can use it.
    lateinit var pop: TrainRecordPop

    private var myData: ChildTaskDetailDetails? = null

    private fun requestData() {
        requestNet(Retrofits.request().getTrainDetail(taskId),
            { t ->
                val taskInfo = t.trainTaskInfo
                // A null trainTaskInfo leaves every view in its layout default.
                taskInfo?.let {
                    // Only the first URL decides whether the video section shows; if it is empty
                    // or there is none, the whole section is hidden.
                    if (TextUtils.isEmpty(it.replyvideourl.getOrNull(0))) {
                        llVideo.visibility = View.GONE
                    } else {
                        videoplayer.setUp(it.replyvideourl[0], "", 0)
                    }

                    // The same first-element rule as the video decides the image grid.
                    if (TextUtils.isEmpty(it.replyImageUrl.getOrNull(0))) {
                        materialRecycler.visibility = View.GONE
                    } else {
                        materialRecycler.visibility = View.VISIBLE
                        materialRecycler.layoutManager = GridLayoutManager(this, 3)
                        mAdapter = ImageGridAdapter().apply {
                            // Tapping an image opens the photo viewer over all images of the grid
                            setOnItemClickListener { _, _, position ->
                                val list = ArrayList<UserViewInfo>()
                                // Reads the adapter's current data at click time, so the viewer
                                // gets every image in the grid, opened at the tapped position.
                                mAdapter.data.forEach { url ->
                                    list.add(UserViewInfo(url))
                                }
                                GoActionUtils.goShowPhoto(list, position)
                            }
                        }
                        materialRecycler.adapter = mAdapter
                        // Deferred with post so the recycler is measured and its width is known;
                        // the 16 and 3 match the decoration spacing and the grid's span count.
                        materialRecycler.post {
                            mAdapter.setImageHeight(
                                materialRecycler.width,
                                16,
                                3,
                                1.0f
                            )
                            mAdapter.replaceData(it.replyImageUrl)
                        }
                        materialRecycler.addItemDecoration(ImageSpaceDecoration(16))
                    }

                    tvCreateTime.text = "创建日期: ${it.time}"
                    tvTaskName.text = "任务: ${it.taskName}"

                    // Course name is the only text row hidden when empty or null.
                    if (TextUtils.isEmpty(it.course_name)) {
                        tvCourseName.visibility = View.GONE
                    } else {
                        tvCourseName.visibility = View.VISIBLE
                        tvCourseName.text = "课程名称: ${it.course_name}"
                    }
                    tvStudentName.text = "学员名字: ${it.baby_name}"
                    tvCompeteContent.text = it.problem
                    tvIntroduce.text = it.content

                    tvCommit.setOnClickListener {
                        pop.show(tvCommit, taskId)
                    }
                }
            },
            true
        )
    }

    // Assigned only when the record has images; only the grid's click listener and the posted
    // block read it.
    private lateinit var mAdapter: ImageGridAdapter

}
