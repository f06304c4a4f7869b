/*
 * Holds one JSON response body read by Gson: each field takes the value under its SerializedName
 * key and stays null when that key is missing, so one class can carry the differing payloads of
 * many responses.
 */
package com.qualedor.isport.coach.bean

import com.google.gson.annotations.SerializedName

/**
 * 自定义 bean
 */
class CustomDataBean {

    /**
     * A missing type_list key leaves this null rather than empty, so readers must null-check.
     */
    @SerializedName("type_list")
    var courseTypeList: List<CourseType>? = null                   //课程类别列表

    @SerializedName("projects_list")
    var subjectsList: List<Subject>? = null                        //课目列表

    @SerializedName("course_list")
    var courseList: List<com.qualedor.isport.coach.bean.Course>? = null                        //课程列表

    @SerializedName("agency_info")
    var agencyInfo: Agency? = null                                 //机构信息

    @SerializedName("agency_list")
    var agencyList: List<Agency>? = null                           //附近的机构列表

    /**
     * Gson accepts either newsmsg_list or scrollmsg_list for this list; if both keys arrive, the
     * one read last wins.
     */
    @SerializedName(value = "newsmsg_list", alternate = arrayOf("scrollmsg_list"))
    var messageList: List<Message>? = null                         //消息列表

    @SerializedName("bargainer_info")
    var coachInfo: CoachUserBean? = null                            //教练信息

    @SerializedName("courseregistration_list")
    var courseStudentList: List<com.qualedor.isport.coach.bean.StudentOfCourse>? = null                    //招生考勤列表

    @SerializedName("curriculum_list")
    var classRecordList: List<ClassRecord>? = null                 //课时信息

    /**
     * The key course_info yields a CourseApplyInfo here, while CourseInfo binds the same key to a
     * CourseBean.
     */
    @SerializedName("course_info")
    var courseApplyInfo: CourseApplyInfo? = null                 //下单页面-招生考勤-招生信息

    @SerializedName("pay_sn")
    var paySn: String? = null                                      //支付sn

    @SerializedName("bargainertask_info")
    var trainTaskInfo: TrainTaskInfo? = null                          //训练任务信息

    @SerializedName("videolibrary_list")
    var videoList: List<SubjectVideo>? = null                         //视频列表
}
