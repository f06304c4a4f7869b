/*
 * Opens the coach app's pages, most of them fragments, from a calling fragment or from the current
 * top activity. Most methods put their arguments into a Bundle, then look at the local class name
 * of the activity that getTopAct returns. If it ends with "MainActivity", they launch
 * SecondActivity, passing the bundle under "bundle" and the page's fragment class under "frag".
 * Otherwise they create the fragment, attach the bundle and push it onto the parent fragment's
 * stack, or onto the caller's stack when there is no parent. goChat and isLogin gate on two login
 * states: the app user and the chat service. ProgramDetail and TrainRecordListDetail are launched
 * as activities through a wrapper that catches launch exceptions.
 */
package com.qualedor.isport.coach.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.base.fragment.BaseFragment
import com.base.page.SecondActivity
import com.base.util.GsonUtil
import com.base.util.Methods
import com.base.util.ToastView
import com.base.util.UserInfoUtil
import com.base.util.getTopAct
import com.qualedor.isport.coach.bean.ClassRecord
import com.qualedor.isport.coach.constant.ID
import com.qualedor.isport.coach.constant.COURSE_VANISH
import com.qualedor.isport.coach.constant.EXTEND_ID
import com.qualedor.isport.coach.constant.STATE
import com.qualedor.isport.coach.constant.classRecordInfoJson
import com.qualedor.isport.coach.ui.course.CourseApplyPage
import com.qualedor.isport.coach.ui.course.CourseCompeteDetail
import com.qualedor.isport.coach.ui.course.CourseInfoAct
import com.qualedor.isport.coach.ui.course.CourseSellingDetail
import com.qualedor.isport.coach.ui.course.CourseTeachingDetail
import com.qualedor.isport.coach.ui.login.LoginPage
import com.qualedor.isport.coach.ui.mine.ClassHourDetail
import com.qualedor.isport.coach.ui.mine.LeaveDetail
import com.qualedor.isport.coach.ui.mine.StudentCount
import com.qualedor.isport.coach.ui.train.CourseDetailNew
import com.qualedor.isport.coach.ui.train.HomeSelectDate
import com.qualedor.isport.coach.ui.train.ProgramDetail
import com.qualedor.isport.coach.ui.train.SelectStudents
import com.qualedor.isport.coach.ui.train.TaskPublishPage
import com.qualedor.isport.coach.ui.train.TeacherApproval
import com.qualedor.isport.coach.ui.train.TeacherApprovalDetail
import com.qualedor.isport.coach.ui.train.TeacherAskForLeave
import com.qualedor.isport.coach.ui.train.TeacherClassChange
import com.qualedor.isport.coach.ui.train.TrainRecordList
import com.qualedor.isport.coach.ui.train.TrainRecordListDetail
import com.hyphenate.chat.EMClient
import com.previewlibrary.GPreviewBuilder
import com.weltator.lib.bean.UserViewInfo
import com.weltator.lib.ui.CustomWebView
import com.weltator.lib.ui.huanxin.Constant
import com.weltator.lib.ui.huanxin.HxMethods
import com.weltator.lib.ui.huanxin.ui.ChatActivity
import com.weltator.lib.util.AppConfig
import org.jetbrains.anko.startActivity

/**
 * Has no instance state; every helper sits in the companion object, so callers write
 * GoActionUtils.goXxx(...) without creating an instance.
 */
class GoActionUtils {

    companion object {

        /**
         * Returns true when the app user is logged in. Otherwise it opens LoginPage by the same
         * MainActivity-or-stack rule, with an empty bundle, and returns false, so callers can use
         * it as a guard before doing anything else.
         */
        fun isLogin(frg: BaseFragment): Boolean {
            if (!UserInfoUtil.getInstance().isLogin()) {
                val bundle = Methods.createBundle()
                // Inside MainActivity the page opens in a separate SecondActivity host, which
                // reads the bundle from "bundle" and the fragment class from "frag". In any other
                // activity the page is pushed onto the current fragment stack instead.
                if (frg.getTopAct().localClassName.endsWith("MainActivity")) {
                    frg.mContext.startActivity<SecondActivity>(
                            "bundle" to bundle,
                            "frag" to LoginPage::class.java)
                } else {
                    // newInstance needs a public no-argument constructor on the page class.
                    val fragment = LoginPage::class.java.newInstance()
                    fragment.arguments = bundle
                    // A nested child fragment hands start to its parent, so the new page goes onto
                    // the parent's stack. The cast requires the parent to be a BaseFragment; any
                    // other parent type throws ClassCastException.
                    if (frg.parentFragment == null) {
                        frg.start(fragment)
                    } else {
                        (frg.parentFragment as BaseFragment).start(fragment)
                    }
                }
                // By the time false is returned, the login page has already been opened, so the
                // caller only needs to stop.
                return false
            }
            return true
        }

        /**
         * 跳转培训计划课程详情
         */
        fun goCourseInfo(frg: BaseFragment, content: String) {
            // The content string is stored unchanged under the literal key "Content", so the
            // receiving page must read that exact key.
            val bundle = Methods.createBundle(
                    "Content" to content)
            if (frg.getTopAct().localClassName.endsWith("MainActivity")) {
                frg.mContext.startActivity<SecondActivity>("bundle" to bundle, "frag" to CourseInfoAct::class.java)
            } else {
                val fragment = CourseInfoAct::class.java.newInstance()
                fragment.arguments = bundle
                if (frg.parentFragment == null) {
                    frg.start(fragment)
                } else {
                    (frg.parentFragment as BaseFragment).start(fragment)
                }
            }
        }

        /**
         * 跳转 概述详情
         */
        fun goCourseSelling(frg: BaseFragment, courseId: String?) {
            // The key is the courseId constant written with its full package path, because the
            // parameter of the same name would otherwise shadow it. A null courseId is passed
            // through to Methods.createBundle as is.
            val bundle = Methods.createBundle(
                    com.qualedor.isport.coach.constant.courseId to courseId)
            if (frg.getTopAct().localClassName.endsWith("MainActivity")) {
                frg.mContext.startActivity<SecondActivity>("bundle" to bundle, "frag" to CourseSellingDetail::class.java)
            } else {
                val fragment = CourseSellingDetail::class.java.newInstance()
                fragment.arguments = bundle
                if (frg.parentFragment == null) {
                    frg.start(fragment)
                } else {
                    (frg.parentFragment as BaseFragment).start(fragment)
                }
            }
        }

        /**
         * 开课申请; with a courseId the form edits that course
         */
        fun goCourseApply(frg: BaseFragment, courseId: String?) {
            // The bundle matches goCourseSelling's: the same fully qualified courseId key, holding
            // a nullable value.
            val bundle = Methods.createBundle(com.qualedor.isport.coach.constant.courseId to courseId)
            if (frg.getTopAct().localClassName.endsWith("MainActivity")) {
                frg.mContext.startActivity<SecondActivity>("bundle" to bundle, "frag" to CourseApplyPage::class.java)
            } else {
                // The page is built with its constructor rather than by reflection. The elvis
                // expression picks the parent fragment when there is one and frg otherwise, which
                // is the same choice the if/else makes in the other methods. The cast "as
                // BaseFragment?" still throws if the parent is not null and not a BaseFragment.
                val fragment = CourseApplyPage()
                fragment.arguments = bundle
                (frg.parentFragment as BaseFragment? ?: frg).start(fragment)
            }
        }

        /**
         * 上课课表 课程详情关联
         */
        fun goCourseTeaching(frg: BaseFragment, courseId: String?, courseVanish: String?, extendId: String?) {
            // CourseVanish and ExtendId are stored under string literals here, while
            // goCourseDetailNew uses the COURSE_VANISH and EXTEND_ID constants. A page reading
            // these values must use the keys this method writes.
            val bundle = Methods.createBundle(
                    com.qualedor.isport.coach.constant.courseId to courseId, "CourseVanish" to courseVanish, "ExtendId" to extendId)

            if (frg.getTopAct().localClassName.endsWith("MainActivity")) {
                frg.mContext.startActivity<SecondActivity>(
                        "bundle" to bundle, "frag" to CourseTeachingDetail::class.java)
            } else {
                val fragment = CourseTeachingDetail::class.java.newInstance()
                fragment.arguments = bundle
                if (frg.parentFragment == null) {
                    frg.start(fragment)
                } else {
                    (frg.parentFragment as BaseFragment).start(fragment)
                }
            }

        }

        /**
         * 正赛 课程详情关联
         */
        fun goCourseCompete(frg: BaseFragment, courseId: String?, courseVanish: String?, extendId: String?) {
            // The bundle and keys are the same as in goCourseTeaching; only the target page,
            // CourseCompeteDetail, is different.
            val bundle = Methods.createBundle(
                    com.qualedor.isport.coach.constant.courseId to courseId, "CourseVanish" to courseVanish, "ExtendId" to extendId)

            if (frg.getTopAct().localClassName.endsWith("MainActivity")) {
                frg.mContext.startActivity<SecondActivity>(
                        "bundle" to bundle, "frag" to CourseCompeteDetail::class.java)
            } else {
                val fragment = CourseCompeteDetail::class.java.newInstance()
                fragment.arguments = bundle
                if (frg.parentFragment == null) {
                    frg.start(fragment)
                } else {
                    (frg.parentFragment as BaseFragment).start(fragment)
                }
            }

        }

        /*
        * 聊天
        * */
        fun goChat(
                frg: BaseFragment,
                context: Context,
                chatUserId: String,
                name: String,
                pic: String,
                isShow: Boolean = true) {
            // If isLogin fails, the login page has already been opened and nothing else happens,
            // so chat needs the app login before any check on the chat service.
            if (isLogin(frg)) {
                // An empty or null chat user id shows a long toast and returns without trying to
                // log in to the chat service or opening any screen.
                if (TextUtils.isEmpty(chatUserId)) {
                    ToastView.showToastLong("无法获取聊天对象信息")

                } else if (!EMClient.getInstance().isLoggedInBefore) {
                    // While the chat client reports no earlier login, the first attempt shows the
                    // connection toast. The retry passes isShow as false so the toast is not shown
                    // twice.
                    if (isShow) {
                        ToastView.showToastLong("没连接上聊天服务,请检查网络 重试")
                    }
                    // 先登录聊天服务，成功后再次进入聊天且不再提示
                    HxMethods.loginHx(UserInfoUtil.getInstance().chatUserId, UserInfoUtil
                            .getInstance().chatUserPwd) {
                        // The login callback calls goChat again with the same peer arguments. If
                        // the chat client now reports an earlier login, this second pass reaches
                        // the final branch and opens ChatActivity.
                        goChat(frg, context, chatUserId, name, pic, false)
                    }
                } else {
                    // The peer's name and picture are recorded under chatUserId before the chat
                    // screen starts.
                    AppConfig.setHxFriendInfo(chatUserId, name, pic)
                    // This is an explicit intent for ChatActivity. Because it is started through
                    // (context as Activity), a context that is not an Activity throws
                    // ClassCastException.
                    val intent = Intent()
                    intent.setClass(context, ChatActivity::class.java)
                    // "userId" names the peer. The next two extras carry the current user's own
                    // nickname and avatar from UserInfoUtil, not the peer's.
                    intent.putExtra("userId", chatUserId)
                    intent.putExtra("chatusernick", UserInfoUtil.getInstance().userName)
                    intent.putExtra("chatuserpic", UserInfoUtil.getInstance().userAvatar)
                    // AppMode is a global static set just before launch, and it keeps the value
                    // "CoachMode" after the chat screen closes.
                    Constant.AppMode = "CoachMode"
                    (context as Activity).startActivity(intent)
                }
            }
        }

        /*
        * 打开Url
        * */
        fun goUrl(frg: BaseFragment, url: String, title: String = "") {
            // The title defaults to an empty string, so the bundle always holds both "url" and
            // "title".
            val bundle = Methods.createBundle("url" to url, "title" to title)
            if (frg.getTopAct().localClassName.endsWith("MainActivity")) {
                frg.mContext.startActivity<SecondActivity>("bundle" to bundle, "frag" to CustomWebView::class.java)
            } else {
                val fragment = CustomWebView::class.java.newInstance()
                fragment.arguments = bundle
                if (frg.parentFragment == null) {
                    frg.start(fragment)
                } else {
                    (frg.parentFragment as BaseFragment).start(fragment)
                }
            }
        }


        /*
        * 查看Img
        * */
        fun goShowPhoto(
                mThumbViewInfoList: ArrayList<UserViewInfo>,
                position: Int) {
            // No fragment is involved here. this is the companion object, so getTopAct is called
            // on it and the preview opens over whatever activity is on top. position is used as
            // the starting index into mThumbViewInfoList, and the indicator shows numbers.
            GPreviewBuilder.from(this.getTopAct())
                    .setData(mThumbViewInfoList)
                    .setCurrentIndex(position)
                    .setSingleFling(true)
                    .setType(GPreviewBuilder.IndicatorType.Number)
                    .start()
        }


        /**
         * 绑定课程 跳转训练记录
         */
        fun goCourseRecordList(frg: BaseFragment, bigTaskId: String?) {
            // As with courseId, the bigTaskId constant is fully qualified so the parameter of the
            // same name does not shadow it. A null value is passed through unchanged.
            val bundle = Methods.createBundle(
                    com.qualedor.isport.coach.constant.bigTaskId to bigTaskId)
            if (frg.getTopAct().localClassName.endsWith("MainActivity")) {
                frg.mContext.startActivity<SecondActivity>(
                        "bundle" to bundle, "frag" to TrainRecordList::class.java)
            } else {
                val fragment = TrainRecordList::class.java.newInstance()
                fragment.arguments = bundle
                if (frg.parentFragment == null) {
                    frg.start(fragment)
                } else {
                    (frg.parentFragment as BaseFragment).start(fragment)
                }
            }
        }

        /**
         * 跳转课程详情
         */
        fun goCourseDetailNew(frg: BaseFragment, id: String?, courseVanish: String, extend_id: String, state: String) {
            // All four keys come from constants. id may be null, but the other three values are
            // non-null strings that are stored as given.
            val bundle = Methods.createBundle(
                    ID to id, COURSE_VANISH to courseVanish, EXTEND_ID to extend_id, STATE to state)
            if (frg.getTopAct().localClassName.endsWith("MainActivity")) {
                frg.mContext.startActivity<SecondActivity>("bundle" to bundle, "frag" to CourseDetailNew::class.java)
            } else {
                val fragment = CourseDetailNew::class.java.newInstance()
                fragment.arguments = bundle
                if (frg.parentFragment == null) {
                    frg.start(fragment)
                } else {
                    (frg.parentFragment as BaseFragment).start(fragment)
                }
            }
        }

        /**
         * 跳转查看其他日期
         */
        fun goHomeSelectDate(frg: BaseFragment, time: String?) {
            // time is stored under the literal key "time" and may be null.
            val bundle = Methods.createBundle(
                    "time" to time)
            if (frg.getTopAct().localClassName.endsWith("MainActivity")) {
                frg.mContext.startActivity<SecondActivity>(
                        "bundle" to bundle, "frag" to HomeSelectDate::class.java)
            } else {
                val fragment = HomeSelectDate::class.java.newInstance()
                fragment.arguments = bundle
                if (frg.parentFragment == null) {
                    frg.start(fragment)
                } else {
                    (frg.parentFragment as BaseFragment).start(fragment)
                }
            }
        }

        /**
         * 选择学生
         */
        fun goSelectStudents(frg: BaseFragment, type: String, json: String, is_debited: String = "1") {
            // is_debited defaults to the string "1". Callers that pass nothing get "1" under the
            // IS_DEBIDE key, alongside the type and the raw json string.
            val bundle = Methods.createBundle(
                    com.qualedor.isport.coach.constant.Type to type,
                    com.qualedor.isport.coach.constant.content to json,
                    com.qualedor.isport.coach.constant.IS_DEBIDE to is_debited)
            if (frg.getTopAct().localClassName.endsWith("MainActivity")) {
                frg.mContext.startActivity<SecondActivity>(
                        "bundle" to bundle, "frag" to SelectStudents::class.java)
            } else {
                val fragment = SelectStudents::class.java.newInstance()
                fragment.arguments = bundle
                if (frg.parentFragment == null) {
                    frg.start(fragment)
                } else {
                    (frg.parentFragment as BaseFragment).start(fragment)
                }
            }
        }

        /**
         * 用于跳转 教师请假
         */
        fun goTeacherAskForLeave(frg: BaseFragment, json: String) {
            // The json string is passed unparsed under the content constant, so the receiving page
            // decides its format.
            val bundle = Methods.createBundle(
                    com.qualedor.isport.coach.constant.content to json)
            if (frg.getTopAct().localClassName.endsWith("MainActivity")) {
                frg.mContext.startActivity<SecondActivity>(
                        "bundle" to bundle, "frag" to TeacherAskForLeave::class.java)
            } else {
                val fragment = TeacherAskForLeave::class.java.newInstance()
                fragment.arguments = bundle
                if (frg.parentFragment == null) {
                    frg.start(fragment)
                } else {
                    (frg.parentFragment as BaseFragment).start(fragment)
                }
            }
        }

        /**
         * 用于跳转 调课
         */
        fun goTeacherClassChange(frg: BaseFragment, json: String) {
            // This works like goTeacherAskForLeave: the raw json goes under the content constant,
            // and only the target page, TeacherClassChange, is different.
            val bundle = Methods.createBundle(
                    com.qualedor.isport.coach.constant.content to json)
            if (frg.getTopAct().localClassName.endsWith("MainActivity")) {
                frg.mContext.startActivity<SecondActivity>(
                        "bundle" to bundle, "frag" to TeacherClassChange::class.java)
            } else {
                val fragment = TeacherClassChange::class.java.newInstance()
                fragment.arguments = bundle
                if (frg.parentFragment == null) {
                    frg.start(fragment)
                } else {
                    (frg.parentFragment as BaseFragment).start(fragment)
                }
            }
        }

        /**
         * 用于跳转 请假流程
         */
        fun goTeacherApproval(frg: BaseFragment) {
            // The bundle is empty, but it is still attached to the fragment, so the page's
            // arguments are never null even though it receives no values.
            val bundle = Methods.createBundle()
            if (frg.getTopAct().localClassName.endsWith("MainActivity")) {
                frg.mContext.startActivity<SecondActivity>(
                        "bundle" to bundle, "frag" to TeacherApproval::class.java)
            } else {
                val fragment = TeacherApproval::class.java.newInstance()
                fragment.arguments = bundle
                if (frg.parentFragment == null) {
                    frg.start(fragment)
                } else {
                    (frg.parentFragment as BaseFragment).start(fragment)
                }
            }
        }

        /**
         * 用于跳转 学生数量
         */
        fun goStudentCount(frg: BaseFragment) {
            // This page takes no arguments; the empty bundle is attached only so the fragment has
            // arguments set.
            val bundle = Methods.createBundle()
            if (frg.getTopAct().localClassName.endsWith("MainActivity")) {
                frg.mContext.startActivity<SecondActivity>(
                        "bundle" to bundle, "frag" to StudentCount::class.java)
            } else {
                val fragment = StudentCount::class.java.newInstance()
                fragment.arguments = bundle
                if (frg.parentFragment == null) {
                    frg.start(fragment)
                } else {
                    (frg.parentFragment as BaseFragment).start(fragment)
                }
            }
        }

        /**
         * 用于跳转 请假详情
         */
        fun goLeaveNumDetail(frg: BaseFragment) {
            // Same empty-bundle pattern as goStudentCount, aimed at LeaveDetail.
            val bundle = Methods.createBundle()
            if (frg.getTopAct().localClassName.endsWith("MainActivity")) {
                frg.mContext.startActivity<SecondActivity>(
                        "bundle" to bundle, "frag" to LeaveDetail::class.java)
            } else {
                val fragment = LeaveDetail::class.java.newInstance()
                fragment.arguments = bundle
                if (frg.parentFragment == null) {
                    frg.start(fragment)
                } else {
                    (frg.parentFragment as BaseFragment).start(fragment)
                }
            }
        }

        /**
         * 跳转学生消课记录
         */
        fun goClassHourDetail(frg: BaseFragment) {
            // Same empty-bundle pattern, aimed at ClassHourDetail.
            val bundle = Methods.createBundle()
            if (frg.getTopAct().localClassName.endsWith("MainActivity")) {
                frg.mContext.startActivity<SecondActivity>(
                        "bundle" to bundle, "frag" to ClassHourDetail::class.java)
            } else {
                val fragment = ClassHourDetail::class.java.newInstance()
                fragment.arguments = bundle
                if (frg.parentFragment == null) {
                    frg.start(fragment)
                } else {
                    (frg.parentFragment as BaseFragment).start(fragment)
                }
            }
        }

        /**
         * 点击待审核详情跳转
         */
        fun goTeacherApprovalDetail(frg: BaseFragment, id: String) {
            // The approval id travels under the ID constant, which is written with its full path
            // here, whereas other methods use the imported ID directly; both refer to the same
            // constant.
            val bundle = Methods.createBundle(
                    com.qualedor.isport.coach.constant.ID to id)
            if (frg.getTopAct().localClassName.endsWith("MainActivity")) {
                frg.mContext.startActivity<SecondActivity>(
                        "bundle" to bundle, "frag" to TeacherApprovalDetail::class.java)
            } else {
                val fragment = TeacherApprovalDetail::class.java.newInstance()
                fragment.arguments = bundle
                if (frg.parentFragment == null) {
                    frg.start(fragment)
                } else {
                    (frg.parentFragment as BaseFragment).start(fragment)
                }
            }
        }

        /**
         * 打开课程详情
         * 类型
         * 0 普通详情
         * 1 修改
         * 2 新增
         */
        fun goProgramDetail(id: String = "", type: Int = -1) = startActivity(getTopAct(), Intent(getTopAct(), ProgramDetail::class.java).apply {
            // id defaults to an empty string, so the ID extra is always present, even when a new
            // program is being created.
            this.putExtra(com.qualedor.isport.coach.constant.ID, id)
            // -1 is a marker that means "work out the type". An explicit type is used as given;
            // otherwise a non-empty id gives 0 (view) and an empty id gives 2 (add). For example,
            // goProgramDetail("12") sends 0, goProgramDetail() sends 2, and goProgramDetail("12",
            // 1) sends 1.
            this.putExtra(com.qualedor.isport.coach.constant.Type, if (type != -1) {
                type
            } else {
                if (id.isNotEmpty()) 0 else 2
            })
        })


        /**
         * 打开上課记录详情
         */
        fun goTrainRecordListDetail(id: String) {
            // An empty id shows a short toast and does not start the activity.
            if (id.isNotEmpty()) {
                // The activity is started from the top activity, not from a fragment. A launch
                // exception is caught and printed by the private startActivity wrapper.
                startActivity(this.getTopAct(), Intent(this.getTopAct(), TrainRecordListDetail::class.java).apply { this.putExtra(com.qualedor.isport.coach.constant.ID, id) })

            } else {
                ToastView.showToastShort("ID为空")
            }
        }

        /*
        * 批量评论
        * */
        fun goBatchComment(frg: BaseFragment, id: String) {
            // This opens the same CustomWebView page as goUrl, but its bundle holds only the ID
            // key and has no "url" or "title" entries.
            val bundle = Methods.createBundle(
                    ID to id)
            if (frg.getTopAct().localClassName.endsWith("MainActivity")) {
                frg.mContext.startActivity<SecondActivity>(
                        "bundle" to bundle, "frag" to CustomWebView::class.java)
            } else {
                val fragment = CustomWebView::class.java.newInstance()
                fragment.arguments = bundle
                if (frg.parentFragment == null) {
                    frg.start(fragment)
                } else {
                    (frg.parentFragment as BaseFragment).start(fragment)
                }
            }
        }

        /*
        *  跳转创建任务
        * */
        fun goPublishTask(frg: BaseFragment, classRecord: ClassRecord, ids: String = "") {
            // The ClassRecord is turned into a JSON string with GsonUtil so it can be stored in
            // the bundle under classRecordInfoJson. ids defaults to an empty string under ID.
            val bundle = Methods.createBundle(
                    classRecordInfoJson to GsonUtil.getInstance().toJson(classRecord), ID to ids)
            if (frg.getTopAct().localClassName.endsWith("MainActivity")) {
                frg.mContext.startActivity<SecondActivity>(
                        "bundle" to bundle, "frag" to TaskPublishPage::class.java)
            } else {
                val fragment = TaskPublishPage::class.java.newInstance()
                fragment.arguments = bundle
                if (frg.parentFragment == null) {
                    frg.start(fragment)
                } else {
                    (frg.parentFragment as BaseFragment).start(fragment)
                }
            }
        }

        /**
         * 启动 Activity，异常时只打印堆栈
         */
        private fun startActivity(context: Context, intent: Intent) = try {
            // The function is a try-expression whose branches both return Unit. A failed launch,
            // for example when no activity matches the intent, is only printed, and the caller
            // gets no sign that it failed.
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        /**
         * 附带参数启动 Activity，异常时只打印堆栈
         */
        fun startActivity(context: Context, intent: Intent, extras: Bundle) = try {
            // The extras are merged into intent before launch; a failure in either step is
            // caught and only printed.
            intent.putExtras(extras)
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
