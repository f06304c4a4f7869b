/*
 * Holds the string tags that name app events, one constant per event, so every use refers to the
 * same literal. The tag's value, not the constant's name, is what two uses must match on; a few
 * differ from their names, such as CheckTrainDetail, whose value is "trainDetail".
 */
package com.qualedor.isport.coach.constant

/**
 * LoginOut's value "loginOut" matches the top-level loginOut key, so the two compare equal as
 * strings.
 */
object EventTag {
    /**
     * 登陆成功后的信息回调
     */
    const val LoginSuccess = "loginSuccess"

    /**
     * 刷新联系人,在考勤上传成功,修改学员信息成功,修改老师信息成功
     */
    const val RefreshContacts = "refreshContacts"

    /**
     * 切换机构
     */
    const val AgencySwitch = "agencySwitch"

    /**
     * 登出
     */
    const val LoginOut = "loginOut"

    /**
     * 申请课程成功,退出当前页面(申请流程)
     */
    const val ApplyCourseSuccess = "applyCourseSuccess"


    /**
     * 选中的课程重新申请
     */
    const val CourseSelected = "courseSelected"


    /**
     * 查看课程详情并且按钮为申请的情况(在首页)
     */
    const val CheckTrainDetail = "trainDetail"


    /**
     * 修改名字
     */
    const val NameModify = "nameModify"


    /**
     * 首页时间选择
     */
    const val HomeSelectTime = "HomeSelectTime"


    /**
     * 评论动态完成
     */
    const val goCommentCompete = "goCommentCompete"


    /**
     * 点赞评论跳转页面
     */
    const val goComment = "goComment"


    /**
     * leave
     */
    const val LeaveWait = "LeaveWait"


    /**
     * adjust
     */
    const val AdjustWait = "AdjustWait"


    /**
     * No doc comment; the value equals the constant name. Being const, it is inlined at compile
     * time and can be used as an annotation argument.
     */
    const val TeacherApprovalDetailSuc = "TeacherApprovalDetailSuc"

    /**
     * The value equals the constant name, in PascalCase like the one above.
     */
    const val TeacherClassChangeSuc = "TeacherClassChangeSuc"

    /**
     * 照片选择的位置
     */
    const val SelectItem = "SelectItem"


    /**
     * 课程订单选择学员成功
     */
    const val SelectStudentsSuc = "SelectStudentsSuc"

    /**
     * 课程订单选择学员成功（用于课程签到）
     */
    const val SelectStudentsSignInSuc = "SelectStudentsSignInSuc"


    /**
     * 视频对应关系
     */
    const val SelectVideoPlay = "SelectVideoPlay"

    /**
     * 节目安排切换显示的tab
     */
    const val SelectTab = "SelectTab"

    /**
     * 商品列表切换显示形式
     */
    const val SelectShowType = "SelectShowType"

    /**
     * 支付成功
     */
    const val PaySuccessEvent = "paySuccess"

    /**
     * The value is lower camelCase, unlike the constant name.
     */
    const val BindNewMobile = "bindNewMobile"

    /**
     * 审批成功
     */
    const val ReviewSuccess = "reviewSuccess"
}
