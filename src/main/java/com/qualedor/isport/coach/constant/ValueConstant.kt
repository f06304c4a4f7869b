package com.qualedor.isport.coach.constant

/**
 * app类型
 */
const val APP_TYPE = 2;

/**
 * 消息类型
 */
const val SystemMessage = 4;

/**
 * 消息类型
 */
const val AgencyMessage = 1;

/**
 * 新签名
 */
const val SignatureEdit = "signEdit"

/**
 * 新昵称
 */
const val NickEdit = "nickEdit"

/**
 * 未签到
 */
const val ClassNoSign = 1

/**
 * 已到
 */
const val ClassSigned = 2

/**
 * 请假
 */
const val ClassLeave = 3

/**
 * 申请中
 */
const val COURSE_WAITING_APPROVAL = 1

/**
 * 正在开课
 */
const val COURSE_TEACHING = 2

/**
 * 课程结束
 */
const val COURSE_ENDING = 3

/**
 * 课程在售
 */
const val COURSE_SALEING = 4

/**
 * 课程待售
 */
const val COURSE_SOLD_OUT = 5

/**
 * 课表主列表
 */
const val TYPE_MEMBER = 2

/**
 * 课表分组列表
 */
const val TYPE_GROUP = 1

/**
 * 课程分组
 */
const val TYPE_GROUP_COURSE = 3

/**
 * 学生
 */
const val StudentContacts = 1

/**
 * 老师
 */
const val TeacherContacts = 2

//----------------------------------------申请页面角标开始------------------------------------//

/**
 * 正在上课
 */
const val CLASS_GOING = 1

/**
 * 结课
 */
const val CLASS_ENDING = 2

/**
 * 未开课
 */
const val CLASS_NOT_START = 0
//----------------------------------------申请页面角标结束------------------------------------//

//----------------------------------------申请类型-字符串类型---------------------------------//

/**
 * 申请课程--待审批
 */
const val COURSE_APPLY_SUCCESS = "apply_course"

/**
 * 申请课程-被驳回
 */
const val COURSE_APPLY_FAILED = "apply_failed"

/**
 * 已购未开课
 */
const val COURSE_PURCHASED = "course_buy_jl"

/**
 * 优秀教练团队
 */
const val APPLY_EXPERT = "apply_expert"

/**
 * 优秀教练团队
 */
const val APPLY_EXPERT_SB = "apply_expert_sb"

/**
 * 成为机构教练
 */
const val BE_AGENCY_COACH = "apply_bargainer"

/**
 *新任务
 */
const val NEW_TRAIN_TASK = "bargainertask"

/**
 * 课时记录-新任务
 */
const val TRAIN_RECORED_NEW = 4

/**
 * 课时记录-申请类型
 */
const val APPLY = 1

/**
 * 课时记录-重要不申请类型
 */
const val NOT_APPLY = 2

/**
 * 评价信息
 */
const val EVALUATE_MSG = "pj"


/**
 * 营养图第一个
 */
const val FIRST = 0

/**
 * 营养图第二个
 */
const val SECOND = 1

/**
 * 营养图第三个
 */
const val THIRD = 2

/**
 * 营养图第四个
 */
const val FOUR = 3


/**
 * 请求成功
 */
const val Success = 200

//----------------------------------------申请类型-字符串类型---------------------------------//

//----------------------------------------性别-----------------------------------------------//
/**
 * 男
 */
const val Male = 1

/**
 * 女
 */
const val Female = 2

//----------------------------------------性别-----------------------------------------------//

const val USER_CLIENT_PACKAGE = "com.qualedor.isport"
