/*
 * Shows a coach's home screen as a four-column grid of menu tiles built from two parallel resource
 * arrays, plus a header naming the current agency with a drop-down for switching between agencies.
 * initialize must run first: it creates the grid and adapter, and addMenuItem then fills the
 * adapter. Callers pass the agency list in through setAgencyData, which labels the header and
 * creates or refreshes the switch popup. The methods marked @Receive for "agencySwitch" and
 * "loginOut" update the header label, the arrow and the popup. Each tile's action runs only when
 * getAgencyId() is non-zero, and opens its page in a new SecondActivity or inside the current
 * fragment stack.
 */
package com.qualedor.isport.coach.ui.main

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.base.adapter.BaseRecyclerAdapter
import com.base.adapter.MyBaseViewHolder
import com.base.fragment.BaseFragment
import com.base.page.SecondActivity
import com.base.util.Methods
import com.base.util.addDivider
import com.base.util.getTopAct
import com.base.util.setVisible
import com.qualedor.isport.coach.R
import com.qualedor.isport.coach.bean.Agency
import com.qualedor.isport.coach.bean.HomeMenu
import com.qualedor.isport.coach.bean.Message
import com.qualedor.isport.coach.constant.agencyId
import com.qualedor.isport.coach.constant.coachId
import com.qualedor.isport.coach.ui.contacts.ContactsPage
import com.qualedor.isport.coach.ui.course.AllCoursePage
import com.qualedor.isport.coach.ui.course.CourseRecordPage
import com.qualedor.isport.coach.ui.salary.SalaryPage
import com.qualedor.isport.coach.ui.student.StudentManagePage
import com.qualedor.isport.coach.ui.train.TrainRecordPage
import com.qualedor.isport.coach.ui.train.TrainTaskPage
import com.qualedor.isport.coach.util.GoActionUtils
import com.qualedor.isport.coach.util.getAgencyId
import com.qualedor.isport.coach.util.getCoachId
import com.github.florent37.viewanimator.ViewAnimator
import com.lsxiao.apollo.core.annotations.Receive
import org.jetbrains.anko.internals.AnkoInternals

@Suppress("UNCHECKED_CAST")
class HomeWork : BaseFragment() {

    private val nowAgencyList = ArrayList<Agency>()
    /**
     * Created on the first setAgencyData call and reused on later calls. loginOut sets it back to
     * null, so the next setAgencyData call builds a fresh popup.
     */
    var switchPopup: AgencySwitchPopup? = null
    private var marqueeMessages: List<Message>? = null

    /**
     * Assigned in initialize before addMenuItem runs, because addMenuItem calls replaceData and
     * setOnItemClickListener on it.
     */
    private lateinit var menuAdapter: MenuAdapter

    override fun getLayoutRes(): Int {
        return R.layout.home_work
    }

    override fun initialize() {
        hidePageTitle()
        registerEvent()
        // Four tiles per row, so nine titles would fill rows of 4, 4 and 1.
        view!!.findViewById<RecyclerView>(R.id.menuRecycler).layoutManager = GridLayoutManager(mContext, 4)
        view!!.findViewById<RecyclerView>(R.id.menuRecycler).addDivider(R.color.transparent, 30f, true)
        menuAdapter = MenuAdapter()
        view!!.findViewById<RecyclerView>(R.id.menuRecycler).adapter = menuAdapter
        // Must come after the adapter is attached, because it fills menuAdapter directly.
        addMenuItem()
        initListener()
    }

    /**
     * The current agency is found by comparing each agencyId string with getAgencyId() converted
     * to a string. If no entry matches, the header keeps whatever text it had before.
     */
    fun setAgencyData(agencyList: List<Agency>) {
        agencyList.find {
            it.agencyId == getAgencyId().toString()
        }?.apply {
            view!!.findViewById<TextView>(R.id.tvCurrentAgency).text = agencyName
        }
        // The drop-down arrow appears only when there is more than one agency. With a single
        // agency, tapping the header does nothing.
        view!!.findViewById<ImageView>(R.id.imgSelect).setVisible(agencyList.size > 1)
        // Each call replaces the header listener with one that captures the new list. The popup is
        // shown through a null-safe call, so after loginOut clears it, taps do nothing until
        // setAgencyData runs again.
        view!!.findViewById<LinearLayout>(R.id.llTop).setOnClickListener {
            if (agencyList.size > 1) {
                switchPopup?.showAsDropDown(it)
            }
        }
        // An existing popup gets the new list; otherwise one is built from it.
        if (switchPopup != null) switchPopup?.setAgencyData(agencyList)
        else switchPopup = AgencySwitchPopup(mContext, agencyList)
    }


    private fun addMenuItem() {
        // This typed array is held until recycle() runs after the loop, once every icon id has
        // been read.
        val imgResIds = resources.obtainTypedArray(R.array.home_menu_icons)
        val titles = resources.getStringArray(R.array.home_menu_titles)
        val menuList = ArrayList<HomeMenu>()

        // The titles array drives the loop, and icons are matched to titles by index. If the icon
        // array is shorter, or an entry is not a resource, getResourceId returns -1.
        for (index in titles.indices) {
            val title: String = titles[index]
            val imgRes: Int = imgResIds.getResourceId(index, -1)
            // The action closure captures this tile's title and is evaluated only on tap, so the
            // agency id is read at click time.
            menuList.add(HomeMenu(imgRes, title) {
                // An agency id of 0 turns every tile into a no-op, apart from the press animation.
                if (getAgencyId() != 0) {
                    // The destination is chosen by comparing the tile title with localized string
                    // resources. A title that matches no branch does nothing.
                    if (title == getString(R.string.course)) {
                        // If the top activity's class name ends with MainActivity, the page opens
                        // in a new SecondActivity, which receives a "bundle" extra and the page
                        // class as "frag". Otherwise the page is pushed with start() on the parent
                        // fragment if there is one, or on this fragment.
                        if (getTopAct().localClassName.endsWith("MainActivity")) {
                            AnkoInternals.internalStartActivity(
                                mContext, SecondActivity::class.java, arrayOf(
                                    "bundle" to Methods.createBundle(),
                                    "frag" to AllCoursePage::class.java
                                )
                            )
                        } else {
                            (if (parentFragment == null) this@HomeWork else parentFragment as BaseFragment).start(
                                AllCoursePage::class.java.newInstance().apply {
                                    // createBundle() with no pairs gives the course page no
                                    // arguments of its own.
                                    arguments = Methods.createBundle()
                                }
                            )
                        }
                    } else if (title == getString(R.string.student_manage)) {
                        // The student management page is the first branch that sends the agency
                        // and coach ids, in both the activity and fragment paths.
                        if (getTopAct().localClassName.endsWith("MainActivity")) {
                            AnkoInternals.internalStartActivity(
                                mContext, SecondActivity::class.java, arrayOf(
                                    "bundle" to Methods.createBundle(
                                        agencyId to getAgencyId(),
                                        coachId to getCoachId()
                                    ),
                                    "frag" to StudentManagePage::class.java
                                )
                            )
                        } else {
                            (if (parentFragment == null) this@HomeWork else parentFragment as BaseFragment).start(
                                StudentManagePage::class.java.newInstance().apply {
                                    // Same ids as the activity path, so the page gets identical
                                    // arguments whichever way it opens.
                                    arguments = Methods.createBundle(
                                        agencyId to getAgencyId(),
                                        coachId to getCoachId()
                                    )
                                }
                            )
                        }
                    } else if (title == getString(R.string.class_record)) {
                        // The class record page opens without ids, like the course page.
                        if (getTopAct().localClassName.endsWith("MainActivity")) {
                            AnkoInternals.internalStartActivity(
                                mContext, SecondActivity::class.java, arrayOf(
                                    "bundle" to Methods.createBundle(),
                                    "frag" to CourseRecordPage::class.java
                                )
                            )
                        } else {
                            (if (parentFragment == null) this@HomeWork else parentFragment as BaseFragment).start(
                                CourseRecordPage::class.java.newInstance().apply {
                                    arguments = Methods.createBundle()
                                }
                            )
                        }
                    } else if (title == getString(R.string.assign_training_task)) {
                        // Training task assignment follows the same two-path pattern with an empty
                        // bundle.
                        if (getTopAct().localClassName.endsWith("MainActivity")) {
                            AnkoInternals.internalStartActivity(
                                mContext, SecondActivity::class.java, arrayOf(
                                    "bundle" to Methods.createBundle(),
                                    "frag" to TrainTaskPage::class.java
                                )
                            )
                        } else {
                            (if (parentFragment == null) this@HomeWork else parentFragment as BaseFragment).start(
                                TrainTaskPage::class.java.newInstance().apply {
                                    arguments = Methods.createBundle()
                                }
                            )
                        }
                    } else if (title == getString(R.string.check_training_task)) {
                        // Training record checking also gets an empty bundle.
                        if (getTopAct().localClassName.endsWith("MainActivity")) {
                            AnkoInternals.internalStartActivity(
                                mContext, SecondActivity::class.java, arrayOf(
                                    "bundle" to Methods.createBundle(),
                                    "frag" to TrainRecordPage::class.java
                                )
                            )
                        } else {
                            (if (parentFragment == null) this@HomeWork else parentFragment as BaseFragment).start(
                                TrainRecordPage::class.java.newInstance().apply {
                                    arguments = Methods.createBundle()
                                }
                            )
                        }
                    } else if (title == getString(R.string.salary)) {
                        // The salary page gets no ids either.
                        if (getTopAct().localClassName.endsWith("MainActivity")) {
                            AnkoInternals.internalStartActivity(
                                mContext, SecondActivity::class.java, arrayOf(
                                    "bundle" to Methods.createBundle(),
                                    "frag" to SalaryPage::class.java
                                )
                            )
                        } else {
                            (if (parentFragment == null) this@HomeWork else parentFragment as BaseFragment).start(
                                SalaryPage::class.java.newInstance().apply {
                                    arguments = Methods.createBundle()
                                }
                            )
                        }
                    } else if (title == getString(R.string.contacts)) {
                        // Contacts, like student management, receives the agency and coach ids.
                        if (getTopAct().localClassName.endsWith("MainActivity")) {
                            AnkoInternals.internalStartActivity(
                                mContext, SecondActivity::class.java, arrayOf(
                                    "bundle" to Methods.createBundle(
                                        agencyId to getAgencyId(), coachId to getCoachId()
                                    ),
                                    "frag" to ContactsPage::class.java
                                )
                            )
                        } else {
                            (if (parentFragment == null) this@HomeWork else parentFragment as BaseFragment).start(
                                ContactsPage::class.java.newInstance().apply {
                                    arguments = Methods.createBundle(
                                        agencyId to getAgencyId(), coachId to getCoachId()
                                    )
                                }
                            )

                        }
                    } else if (title == getString(R.string.approval_management)) {
                        // Approval management skips the two-path logic and hands this fragment to
                        // GoActionUtils.
                        GoActionUtils.goTeacherApproval(this@HomeWork)
                    }

                }
            })
        }
        // Safe to release here because the loop has finished reading icon ids.
        imgResIds.recycle()

        menuAdapter.replaceData(menuList)
        // A tap shrinks the tile to 0.85 over 80 ms and runs the tile action when that step stops,
        // then scales it back to 1.0 over 100 ms. Navigation therefore starts about 80 ms after
        // the touch.
        menuAdapter.setOnItemClickListener { adapter, view, position ->
            ViewAnimator
                .animate(view)
                .scale(1.0f, 0.85f)
                .onStop { adapter.data[position].let {
                    // clickOption is nullable, so a HomeMenu without an action only animates.
                    if (it is HomeMenu) {
                        it.clickOption?.invoke()
                    }
                } }
                .duration(80)

                .thenAnimate(view)
                .scale(0.85f, 1.0f)
                .duration(100)
                .start()

        }
    }

    /**
     * 切换机构
     */
    @Receive("agencySwitch")
    fun switchAgency(agency: Agency) {
        // Only the label changes here; the popup and its list are left as they are.
        view!!.findViewById<TextView>(R.id.tvCurrentAgency).text = agency.agencyName
    }

    /**
     * 退出登录
     */
    @Receive("loginOut")
    fun loginOut() {
        // Hides the arrow and clears the label. Dropping the popup means the header listener,
        // still attached, shows nothing until setAgencyData supplies a new list.
        view!!.findViewById<ImageView>(R.id.imgSelect).setVisible(false)
        view!!.findViewById<TextView>(R.id.tvCurrentAgency).text = null
        switchPopup = null
    }

    private fun initListener() {
    }


    /**
     * Binds each HomeMenu to the item layout, using its icon resource for the image and its title
     * for the text.
     */
    inner class MenuAdapter :
        BaseRecyclerAdapter<HomeMenu>(R.layout.home_menu_item_layout) {

        override fun convert(helper: MyBaseViewHolder?, item: HomeMenu?) {
            // Null items are skipped, which leaves the recycled view showing its previous
            // contents.
            item?.let {
                helper?.setImageResource(R.id.iv_menu_icon, it.iconRes)
                helper?.setText(R.id.tv_menu_title, it.title)
            }
        }
    }

}
