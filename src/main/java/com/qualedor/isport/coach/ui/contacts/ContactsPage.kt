/*
 * Shows the coach's contacts in two tabs, taught students and agency teachers, each a
 * ContactsListPage inside a view pager. A top-right icon opens NewContactPage. When the view first
 * loads lazily, one network request, keyed by the agencyId and coachId arguments, fills both tabs.
 * A "refreshContacts" event repeats the request and can limit the update to one tab.
 */
package com.qualedor.isport.coach.ui.contacts

import android.os.Bundle
import android.view.View
import com.base.adapter.FragmentsAdapter
import com.base.fragment.BaseFragment
import com.base.page.SecondActivity
import com.base.util.Methods
import com.base.util.getTopAct
import com.qualedor.isport.coach.R
import com.qualedor.isport.coach.constant.agencyId
import com.qualedor.isport.coach.constant.coachId
import com.qualedor.isport.coach.constant.contactsType
import com.qualedor.isport.coach.net.Retrofits
import com.lsxiao.apollo.core.annotations.Receive
import kotlinx.android.synthetic.main.contacts_page.*
import org.jetbrains.anko.bundleOf
import org.jetbrains.anko.startActivity

/**
 * 通讯录页面
 */
class ContactsPage : BaseFragment() {
    private lateinit var studentConstactPage: ContactsListPage  //授课学员页面
    private lateinit var agencyConstactPage: ContactsListPage  //机构老师页面

    override fun getLayoutRes(): Int = R.layout.contacts_page

    override fun initialize() {
        val title = getString(R.string.contacts)
        setPageTitle(title)
        setLightBarColor(R.color.colorAccent)
        registerEvent()

        addRightIcon(R.drawable.icon_add_contact,
            View.OnClickListener {
                val bundle = Methods.createBundle()
                val addPageName = getTopAct().localClassName
                // From the main activity the new-contact page opens in a SecondActivity; elsewhere
                // it is pushed onto the current fragment stack.
                if (addPageName.endsWith("MainActivity")) { //在主页时跳转至二级页面
                    mContext.startActivity<SecondActivity>("bundle" to bundle, "frag" to NewContactPage::class.java)
                } else {  //否则直接启动新增页面
                    val page: BaseFragment = NewContactPage::class.java.newInstance()
                    page.arguments = bundle
                    // When nested, the parent fragment is cast to BaseFragment and starts the
                    // page; otherwise this fragment starts it.
                    parentFragment?.run { (this as BaseFragment).start(page) } ?: start(page)
                }
            }, 18f)

        this.studentConstactPage = ContactsListPage()
        // Type 1 marks the students tab and type 2 the teachers tab, the same values refreshData
        // receives.
        studentConstactPage.arguments = bundleOf(contactsType to 1)
        this.agencyConstactPage = ContactsListPage()
        agencyConstactPage.arguments = bundleOf(contactsType to 2)
        this.viewPager.adapter =
            FragmentsAdapter(childFragmentManager, arrayListOf(studentConstactPage, agencyConstactPage))
        this.tabLayout.setViewPager(this.viewPager, arrayOf("授课学员", "机构老师"))
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        getContactsData()
    }

    /**
     * @param refreshType 刷新类型
     */
    private fun getContactsData(refreshType: Int? = null) {
        // The list pages are created in initialize, which must run before this callback touches
        // them.
        requestNet(Retrofits.request().getContactsList(arguments?.getInt(agencyId), arguments?.getInt(coachId)), {
            val studentsGroup = it.courseGroup
            if (studentsGroup != null)
                // Students update only when courseGroup is non-null and the type is null or 1;
                // type 2 skips them.
                if (refreshType == null || refreshType != 2)    //刷新学员列表
                    studentConstactPage.updateStudentContacts(studentsGroup)
            // Teachers receive the whole response when the type is null or 2, so type 1 leaves
            // their tab unchanged.
            if (refreshType == null || refreshType != 1)    //刷新机构老师列表
                agencyConstactPage.updateAgencyContacts(it)
            this.refreshLayout.finishRefresh()
        })
    }

    /**
     * 刷新列表数据
     * @param type 刷新类型 1学员 2机构老师
     */
    @Receive("refreshContacts")
    fun refreshData(type: Int) {
        getContactsData(type)
    }

}
