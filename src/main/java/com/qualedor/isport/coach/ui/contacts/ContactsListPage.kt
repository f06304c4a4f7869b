/*
 * Hosts one of two contact lists in a refreshable RecyclerView, chosen by the contactsType
 * argument: type 1 is students grouped by course, type 2 is coaches in one agency group. A
 * pull-to-refresh emits the "refreshContacts" event through Apollo with the type. The loaded data
 * comes back through updateStudentContacts or updateAgencyContacts, which replace the adapter data
 * and end the refresh. initialize must run before either update, and only the adapter for the
 * chosen type is ever set. Calling the other update method throws
 * UninitializedPropertyAccessException.
 */
package com.qualedor.isport.coach.ui.contacts

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.base.fragment.BaseFragment
import com.base.page.SecondActivity
import com.base.util.GsonUtil
import com.base.util.Methods
import com.base.util.getTopAct
import com.base.widget.StateView
import com.blankj.utilcode.util.PhoneUtils
import com.qualedor.isport.coach.R
import com.qualedor.isport.coach.bean.AgencyContact
import com.qualedor.isport.coach.bean.ContactsList
import com.qualedor.isport.coach.bean.CourseContact
import com.qualedor.isport.coach.bean.StudentOfContact
import com.qualedor.isport.coach.constant.contactsType
import com.qualedor.isport.coach.constant.courseId
import com.qualedor.isport.coach.constant.courseName
import com.qualedor.isport.coach.constant.gsonDataBean
import com.lsxiao.apollo.core.Apollo
import com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import kotlinx.android.synthetic.main.smart_recycler_view.*
import org.jetbrains.anko.internals.AnkoInternals

class ContactsListPage : BaseFragment()
{
    private var type = 1
    private lateinit var mStateView: StateView
    
    override fun getLayoutRes(): Int = R.layout.smart_recycler_view

    override fun initialize() {
        hidePageTitle()
        hideStatusBar()
        // A missing argument or missing bundle falls back to the student list.
        type = arguments?.getInt(contactsType) ?: 1
        mStateView = StateView(mContext)
        refreshLayout.setBackgroundColor(getColorInt(R.color.white))
        refreshLayout.setEnableRefresh(true)
        refreshLayout.setOnRefreshListener {
            Apollo.emit("refreshContacts", type)
        }
        recycler.layoutManager = LinearLayoutManager(mContext)
        when(type) {
            1 -> {
                val adapter = StudentContactAdapter()
                // The state view starts in loading mode and serves as the adapter's empty view.
                // The update methods switch it to empty mode, which is only visible if the new
                // data has no rows.
                mStateView.showLoading()
                adapter.emptyView = mStateView
                // Only student rows react to clicks. getParentPosition finds the row of the course
                // group that owns the student, so the details page gets the student as JSON plus
                // that course's name and id.
                adapter.setOnItemClickListener { _, _, position ->
                    (adapter.getItem(position) as? StudentOfContact)?.let { student ->
                        adapter.data.getOrNull(adapter.getParentPosition(student))?.let { courseGroup ->
                            courseGroup as CourseContact
                            val bundle = Methods.createBundle(gsonDataBean to GsonUtil.getInstance().toJson(student),
                                    courseName to courseGroup.courseName,
                                    courseId to courseGroup.courseId)
                            val name = getTopAct().localClassName
                            // When MainActivity is on top, the details page opens in a new
                            // SecondActivity. Otherwise it is pushed as a fragment, onto the
                            // parent fragment's stack when this page is nested.
                            if (name.endsWith("MainActivity")) {
                                AnkoInternals.internalStartActivity(mContext, SecondActivity::class.java, arrayOf("bundle" to bundle, "frag" to ContactInfoPage::class.java))
                            } else {
                                val frag = ContactInfoPage::class.java.newInstance()
                                frag.arguments = bundle
                                if (parentFragment == null) {
                                    start(frag)
                                } else {
                                    (parentFragment as BaseFragment).start(frag)
                                }
                            }
                        }
                    }
                }
                studentContactAdapter = adapter
                recycler.addItemDecoration(HorizontalDividerItemDecoration.
                        Builder(context)
                        .colorResId(R.color.transparent)
                        .sizeResId(R.dimen.dp10)
                        .showLastDivider()
                        .visibilityProvider(object : FlexibleDividerDecoration.VisibilityProvider {
                            // A 10dp transparent gap is drawn only after an expanded course group.
                            // For example, an expanded CourseContact at position 0 returns false,
                            // so its divider shows. A student row fails the cast, gives null, and
                            // `null != true` is true, so its divider is hidden. Positions outside
                            // the data also hide the divider.
                            override fun shouldHideDivider(position: Int, parent: RecyclerView): Boolean {
                                return studentContactAdapter.data.getOrNull(position)?.let {
                                    (it as? CourseContact)?.isExpanded != true
                                } ?: true
                            }
                        }).build())
                recycler.adapter = studentContactAdapter
            }
            2 -> {
                val adapter = CoachContactAdapter()
                mStateView.showLoading()
                adapter.emptyView = mStateView
                // Only coach rows react to clicks, and a coach with no mobile number does nothing.
                // Otherwise the number is passed to PhoneUtils.dial.
                adapter.setOnItemClickListener { _, _, position ->
                    (adapter.getItem(position) as? AgencyContact)?.let { coach ->
                        coach.contactMobile?.let {
                            PhoneUtils.dial(it)
                        }
                    }
                }
                coachContactAdapter = adapter
                recycler.addItemDecoration(HorizontalDividerItemDecoration.
                        Builder(context)
                        .colorResId(R.color.transparent)
                        .sizeResId(R.dimen.dp10)
                        .showLastDivider()
                        .visibilityProvider(object : FlexibleDividerDecoration.VisibilityProvider {
                            // Same rule as the student list: only an expanded ContactsList group
                            // gets the gap after it.
                            override fun shouldHideDivider(position: Int, parent: RecyclerView): Boolean {
                                return coachContactAdapter.data.getOrNull(position)?.let {
                                    (it as? ContactsList)?.isExpanded != true
                                } ?: true
                            }
                        }).build())
                recycler.adapter = coachContactAdapter
            }
        }
    }

    private lateinit var studentContactAdapter: StudentContactAdapter
    fun updateStudentContacts(courseGroup: List<CourseContact>) {
        studentContactAdapter.replaceData(courseGroup)
        // Switching to empty mode here is harmless when data arrived, since the empty view only
        // shows for zero rows.
        mStateView.showEmpty()
        // refreshLayout is checked for null because an update can arrive after the view is gone.
        refreshLayout?.finishRefresh()
    }

    private lateinit var coachContactAdapter: CoachContactAdapter
    //更新教练通讯录
    fun updateAgencyContacts(contactGroup: ContactsList){
        // The coach list always holds exactly one group at position 0, which the adapter's
        // position-1 check depends on.
        coachContactAdapter.replaceData(arrayListOf(contactGroup))
        mStateView.showEmpty()
        refreshLayout?.finishRefresh()
    }
}
