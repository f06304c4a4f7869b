package com.qualedor.isport.coach.constant

/**
 * 登出
 */
val LoginOut = "loginOut"

/**
 * intent参数
 */
val GsonDataBean = "gsonData"

/**
 * 学生id
 */
val StudentId = "babyId"

/**
 * 信息编辑类型
 */
val InfoEditType = "infoEdit"

/**
 * 课程订单id
 */
val CourseApplyId = "applyId"

/**
 * 消息分类
 */
val MessageClassify = "messageClassify"

/**
 * 课程消息最小年龄
 */
val LeastAge = "leastAge"

/**
 * 课程消息最大年龄
 */
val MaxAge = "maxAge"

/**
 * id
 */
val ID = "id"
/**
 * 课程id
 */
val CourseId = "courseId"

/**
 * 课程type
 */
val CourseClassify = "courseType"

/**
 * 课程name
 */
val CourseName = "courseName"


/**
 * 机构id
 */
val AgencyId = "agencyId"

/**
 * 教练id
 */
val CoachId = "coachId"

/**
 * 排课id
 */
val ScheduleId = "scheduleId"

/**
 * 类型
 */
val Type = "type"

/**
 * 默认位置
 */
val DefaultPos = "defaultPos"
/**
 * 课程状态
 */
val CourseState = "courseState"

/**
 * tabLayout位置
 */
val TabPosition = "tabPos"

/**
 * 课时记录
 */
val RecordDetailInfo = "recordInfo"

/**
 *上课记录
 */
val ClassRecordInfoJson = "recordJson"
/**
 * Subject Id
 */
val SubjectsId = "subjectsId"


val COURSE_VANISH = "course_vanish"

val IS_DEBIDE = "IS_DEBIDE"

const val CourseVanish = "CourseVanish"

/**
 * 通讯录显示类型
 */
val ContactsType = "contactsType"

/**
 * 缴费code
 */
val PaymentCode = "payCode"

/**
 * 任务id
 */
val TrainTaskId = "trainTaskId"

/**
 * 大任务id
 */
val BigTaskId = ""

/**
 * 扩展id
 */
const val ExtendId = "ExtendId"

/**
 * 付款金额
 */
val PaymentPrice = "payPrice"

/** 扩展id */
val EXTEND_ID = "extend_id"

/**
 * state
 */
val STATE = "state"

/**
 * 内容
 */
val Content = "Content"

/**
 * 视频id
 */
val VideoId = "videoId"
