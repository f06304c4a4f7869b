package com.qualedor.isport.coach.constant

/**
 * 登出
 */
val loginOut = "loginOut"

/**
 * intent参数
 */
val gsonDataBean = "gsonData"

/**
 * 学生id
 */
val studentId = "babyId"

/**
 * 信息编辑类型
 */
val infoEditType = "infoEdit"

/**
 * 教练信息
 */
val coachInfo = "coachInfo"

/**
 * 课程订单id
 */
val courseApplyId = "applyId"

/**
 * 消息分类
 */
val messageClassify = "messageClassify"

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
val courseId = "courseId"

/**
 * 课程type
 */
val courseClassify = "courseType"

/**
 * 课程name
 */
val courseName = "courseName"


/**
 * 机构id
 */
val agencyId = "agencyId"

/**
 * 教练id
 */
val coachId = "coachId"

/**
 * 排课id
 */
val scheduleId = "scheduleId"

/**
 * 类型
 */
val Type = "type"

/**
 * 默认位置
 */
val defaultPos = "defaultPos"
/**
 * 课程状态
 */
val courseState = "courseState"

/**
 * tabLayout位置
 */
val tabPosition = "tabPos"

/**
 * 课时记录
 */
val recordDetailInfo = "recordInfo"

/**
 *上课记录
 */
val classRecordInfoJson = "recordJson"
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
val contactsType = "contactsType"

/**
 * 缴费code
 */
val paymentCode = "payCode"

/**
 * 任务id
 */
val trainTaskId = "trainTaskId"

/**
 * 大任务id
 */
val bigTaskId = "bigTaskId"

/**
 * 扩展id
 */
const val ExtendId = "ExtendId"

/**
 * 付款金额
 */
val paymentPrice = "payPrice"

/** 扩展id */
val EXTEND_ID = "extend_id"

/**
 * state
 */
val STATE = "state"

/**
 * 内容
 */
val content = "Content"

/**
 * 视频id
 */
val VideoId = "videoId"
