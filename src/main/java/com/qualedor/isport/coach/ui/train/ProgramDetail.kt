/*
 * Shows one training program or teacher task as two tabs, text-and-picture teaching and video
 * teaching, above a shared video player. initialize reads the id and entry type from the intent,
 * sets the title and builds two ProgramDetailContent fragments with the same id and type. Each
 * fragment is told which tab it serves. The tab strip and the pager each update the other's
 * selection. A "SelectVideoPlay" event loads the given VideoBean into the player and starts it,
 * and back presses and pausing go through Jzvd first.
 */
package com.qualedor.isport.coach.ui.train

import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.text.TextUtils
import cn.jzvd.Jzvd
import com.base.activity.BaseActivity
import com.qualedor.isport.coach.R
import com.qualedor.isport.coach.bean.TabEntity
import com.qualedor.isport.coach.bean.TaskContentBean
import com.qualedor.isport.coach.bean.VideoBean
import com.qualedor.isport.coach.constant.ID
import com.qualedor.isport.coach.constant.ProgramType
import com.qualedor.isport.coach.constant.Type
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.lsxiao.apollo.core.annotations.Receive
import com.weltator.lib.adapter.MyPagerAdapter
import com.weltator.lib.widget.video.JZMediaIjk
import kotlinx.android.synthetic.main.program_detail.*
import org.jetbrains.anko.bundleOf

class ProgramDetail : BaseActivity() {
    var type = 0//进入此页面的方式
    var mList = arrayListOf<TaskContentBean>()//数据集合
    var programId = ""//训练详情的主键
    var title = ""
    var videoUrl = ""


    override fun getLayoutRes() = R.layout.program_detail

    private val mTitles = arrayListOf("图文教学", "视频教学")
    private val mTabEntities = ArrayList<CustomTabEntity>()
    private val mFragments = ArrayList<Fragment>()
    override fun initialize() {
        programId = intent.getStringExtra(ID)
        type = intent.getIntExtra(Type, 0)

        // An empty id gives the "training program" title; any other id gives the "teacher task"
        // title.
        if (TextUtils.isEmpty(programId))
            customTitle.setTitleText("训练方案")
        else
            customTitle.setTitleText("教师任务")

        customTitle.setBackListener { finish() }
        registerEvent()
        // One TabEntity per title, so the tabs follow the order of mTitles and of mFragments:
        // index 0 is text-and-picture and index 1 is video.
        for (i in mTitles.indices) {
            mTabEntities.add(TabEntity(mTitles[i]))
        }
        // Both fragments get the same id and entry type. Only the Type value differs, and it
        // decides which records that fragment keeps.
        mFragments.add(ProgramDetailContent().apply {
            arguments = bundleOf(Type to ProgramType.TextPhoto.value,
                    ID to programId,
                    "type111" to type)
        })
        mFragments.add(ProgramDetailContent().apply {
            arguments = bundleOf(Type to ProgramType.Video.value,
                    ID to programId,
                    "type111" to type)
        })

        tl.setTabData(mTabEntities)
        vp.adapter = MyPagerAdapter(supportFragmentManager, mFragments, mTitles)

        // Tapping a tab moves the pager, and the page listener below moves the tab back, so the
        // two stay in step whichever one the user touches.
        tl.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                vp.currentItem = position
            }

            override fun onTabReselect(position: Int) {

            }
        })
        vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                tl.currentTab = position
            }
        })
        // A limit of 4 is above the two pages, so both fragments stay alive and switching tabs
        // does not reload them.
        vp.offscreenPageLimit = 4

        // Sets up the player with an empty source and the IJK engine, so it exists before any
        // video is chosen.
        videoplayer.setUp("", "", 0, JZMediaIjk(videoplayer))
    }

    @Receive("SelectVideoPlay")
    fun onEvent(video: VideoBean) {
        videoUrl = video.url
        videoplayer.setUp(videoUrl, video.title, 0, JZMediaIjk(videoplayer))
        // Clicking the start button programmatically begins playback at once, as if the user had
        // tapped it.
        videoplayer.startButton.performClick()
    }

    override fun onBackPressedSupport() {
        // When the player handles the back press itself, the activity is not closed.
        if (Jzvd.backPress()) return
        super.onBackPressedSupport()
    }

    override fun onPause() {
        super.onPause()
        // Resets every player when the screen leaves the foreground, so audio does not keep
        // playing in the background.
        Jzvd.resetAllVideos()
    }


    /**
     * Entry types compared against type in ProgramDetailContent.getData.
     */
    companion object {
        const val MANY_TASK = 1//教师布置的多任务
        const val ONE_TASK = 0//教师布置的一个任务
        const val CUSTOM_TASK = 2//教师的自定义任务号
    }
}
