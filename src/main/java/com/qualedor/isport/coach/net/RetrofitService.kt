/*
 * Describes, as a Retrofit interface, the HTTP calls the coach app makes to a single PHP entry
 * point, where the act and op query values fixed in each path pick the server operation.
 * Form-encoded posts carry @Field values in the body, GETs carry @Query values in the URL, and
 * multipart posts take a ready-built list of parts. Each method returns an RxJava Flowable, so
 * Retrofit needs an RxJava call adapter and a converter for every declared body type, including
 * String and Gson's JsonObject. Many methods default a key argument to getUserKey(). Kotlin
 * computes that default at each call, so the request carries whatever key getUserKey returns at
 * that moment.
 */
package com.qualedor.isport.coach.net

import com.qualedor.isport.coach.bean.Agency
import com.qualedor.isport.coach.bean.ApplyExpertBean
import com.qualedor.isport.coach.bean.CaptchaBean
import com.qualedor.isport.coach.bean.ChatExchangeData
import com.qualedor.isport.coach.bean.ChildTaskDetailBean
import com.qualedor.isport.coach.bean.ClassDetailBean
import com.qualedor.isport.coach.bean.ClassRecordDetail
import com.qualedor.isport.coach.bean.ClassRoomReq
import com.qualedor.isport.coach.bean.CoachUserBean
import com.qualedor.isport.coach.bean.ContactsList
import com.qualedor.isport.coach.bean.CourseApplyList
import com.qualedor.isport.coach.bean.CourseApplyResult
import com.qualedor.isport.coach.bean.CourseInfo
import com.qualedor.isport.coach.bean.CourseSaleBean
import com.qualedor.isport.coach.bean.CustomDataBean
import com.qualedor.isport.coach.bean.GetStudentCensusBean
import com.qualedor.isport.coach.bean.MsgUnReadCount
import com.qualedor.isport.coach.bean.MyCurriculumReqBean
import com.qualedor.isport.coach.bean.MyEvaluationBean
import com.qualedor.isport.coach.bean.MyLeaveDetailBean
import com.qualedor.isport.coach.bean.ResponseData
import com.qualedor.isport.coach.bean.SchemeData
import com.qualedor.isport.coach.bean.StudentDetail
import com.qualedor.isport.coach.bean.StudentLeaveListBean
import com.qualedor.isport.coach.bean.StudentLeaveSingleBean
import com.qualedor.isport.coach.bean.Subject
import com.qualedor.isport.coach.bean.TrainRecordBean
import com.qualedor.isport.coach.bean.TrainTaskDetailBean
import com.qualedor.isport.coach.bean.UrlBean
import com.qualedor.isport.coach.bean.UserInfo
import com.qualedor.isport.coach.util.getUserKey
import com.google.gson.JsonObject
import com.weltator.lib.bean.ProvincesList

import io.reactivex.Flowable

import java.util.ArrayList

import okhttp3.MultipartBody

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface RetrofitService {

    @FormUrlEncoded
    @POST("/mobile/index.php?act=login&op=pwd_login")
    fun login(@Field("username")mobile:String, @Field("password")password:String, @Field("client")client:String="android"): Flowable<CoachUserBean>

    /**
     * All four fields are non-null Strings, so each one always appears in the form body,
     * URL-encoded by Retrofit. Only client has a default, and it matches login's default of
     * "android". The phone and captcha are checked on the server side. This method only forwards
     * the values and gives back whatever CoachUserBean the converter builds from the reply.
     */
    @FormUrlEncoded
    @POST("/mobile/index.php?act=connect&op=find_password")
    fun find_password(@Field("phone") phone: String, @Field("captcha") captcha: String, @Field("password") password: String, @Field("client") client: String = "android"): Flowable<CoachUserBean>

    //获取短信验证码
    @GET("/mobile/index.php?act=connect&op=get_sms_captcha")
    fun get_sms_captcha(@Query("type") type: String, @Query("phone") phone: String): Flowable<CaptchaBean>

    //获取省市列表
    @GET("/mobile/index.php?act=xsa_area&op=area3level")
    fun getProvincesData():Flowable<ProvincesList>
    //行业类 商户/科目
    @GET("/mobile/index.php?act=xsa_common&op=agency_project_list")
    fun getAgencyAndSubjects(): Flowable<List<Agency>>
    //首页
    @FormUrlEncoded
    @POST("/mobile/index.php?act=xsa_member&op=bargainer_index")
    fun getHomePageInfo(@Field("key")key: String = getUserKey()): Flowable<CustomDataBean>
    //我的商户
    @FormUrlEncoded
    @POST("/mobile/index.php?act=xsa_common&op=getbargaineragency")
    fun getMyAgencys(@Field("member_id")memberId:String,@Field("page")pageSize:Int,@Field("curpage")page:Int): Flowable<CustomDataBean>
    //教练信息详情
    @GET("/mobile/index.php?act=xsa_bargainer&op=apply_bargainer_info")
    fun apply_bargainer_info(@Query("key")key: String= getUserKey()):Flowable<CoachUserBean>
    //申请特级教练后 及 审核状态
    @GET("/mobile/index.php?act=xsa_expert&op=apply_expert_info")
    fun apply_expert_info(@Query("bargainer_id")bargainer_id:String,@Query("key")key: String= getUserKey()):Flowable<ApplyExpertBean>
    //修改手机--发送短信
    @FormUrlEncoded
    @POST("/mobile/index.php?act=xsa_member&op=send_mobile_msg")
    fun sendNewBindPhoneCode(@Field("mobile")newMobile: String,@Field("key")key: String= getUserKey()):Flowable<JsonObject>
    //绑定手机--发送短信
    @GET("/mobile/index.php?act=xsa_member&op=send_bind_mobile_msg")
    fun sendBindPhoneCode(@Query("key")key: String= getUserKey()):Flowable<JsonObject>
    //绑定手机--校验验证码
    @FormUrlEncoded
    @POST("/mobile/index.php?act=xsa_member&op=check_auth_code")
    fun checkBindPhoneCode(@Field("auth_code")code:String,@Field("key")key: String= getUserKey()):Flowable<String>
    //修改手机-绑定新手机号
    @FormUrlEncoded
    @POST("/mobile/index.php?act=xsa_member&op=modify_mobile")
    fun modifyMobile(@Field("mobile")newMobile:String,@Field("auth_code")code:String,@Field("key")key: String= getUserKey()):Flowable<String>
    //修改昵称(姓名)或个人简介
    @FormUrlEncoded
    @POST("/mobile/index.php?act=xsa_member&op=modify_username")
    fun modifyNickName(@Field("nickname")nickName:String?,@Field("key")key: String= getUserKey(),@Field("signature")signature:String?=null):Flowable<String>

    //申请开班
    @Multipart
    @POST("/mobile/index.php?act=xsa_course&op=apply_course")
    fun applyOpenCourse(@Part parts:List<MultipartBody.Part>):Flowable<String>
    //教练申请
    @Multipart
    @POST("/mobile/index.php?act=xsa_bargainer&op=apply_bargainer")
    fun applyAgencyCoach(@Part parts:List<MultipartBody.Part>):Flowable<String>

    //申请特级教练
    @FormUrlEncoded
    @POST("/mobile/index.php?act=xsa_expert&op=apply_expert")
    fun apply_expert(@Field("bargainer_id")bargainer_id:String,
                     @Field("classmanage_id")classmanage_id:String,
                     @Field("expert_position")expert_position:String,
                     @Field("expert_certificate")expert_certificate:String,
                     @Field("expert_desc")expert_desc:String,
                     @Field("materials")materials:String,
                     @Field("key")key: String= getUserKey()):Flowable<String>

    //知名教练申请
    @Multipart
    @POST("/mobile/index.php?act=xsa_expert&op=apply_expert")
    fun apply_expert(@Part parts:List<MultipartBody.Part>):Flowable<String>

    //点评上课表现
    @FormUrlEncoded
    @POST("/mobile/index.php?act=xsa_common&op=review")
    fun reviewPerformance(@Field("classrecord_id") recordId:Int, @Field("performance")performance: String, @Field("evaluation")evaluation:String): Flowable<String>

    //学员签到
    @FormUrlEncoded
    @POST("/mobile/index.php?act=xsa_common&op=signin")
    fun  signStudentOfClass(@Field("classrecord_id")recordId:Int): Flowable<String>
    //获取课表列表
    @FormUrlEncoded
    @POST("/mobile/index.php?act=xsa_common&op=getbargainerclassrecord")
    fun getClassRecords(@Field("course_id")courseId:String,@Field("bargainer_id") coachId: Int,@Field("course_vanish") course_vanish: String, @Field("extend_id") extend_id: String,@Field("page") pageSize: Int, @Field("curpage") page: Int): Flowable<CustomDataBean>

    //答复反馈
    @FormUrlEncoded
    @POST("/mobile/index.php?act=xsa_common&op=review2")
    fun review2(@Field("tasksituation_ids")tasksituation_ids:String="",@Field("review")review:String="",@Field("key")key: String=getUserKey()):Flowable<String>

    //获取课程列表
    @FormUrlEncoded
    @POST("/mobile/index.php?act=xsa_member&op=allcourse")
    fun getCourseList(@Field("agency_id") agencyId: Int,
                      @Field("type") classifyType: Int,
                      @Field("page") pageSize: Int,
                      @Field("curpage") page: Int,
                      @Field("key") key: String = getUserKey()): Flowable<ResponseData<CourseApplyList>>

    @FormUrlEncoded
    @POST("/mobile/index.php?act=xsa_common&op=getvideo")
    fun getCourseTaskVideo(@Field("classmanage_id") scheduleId: Int?, @Field("agency_id") agency_id: Int = 0,
                           @Field("age_small") ageSmall: String?, @Field("age_big") ageBig: String?): Flowable<CustomDataBean>

    //获取班级学员
    @FormUrlEncoded
    @POST("/mobile/index.php?act=xsa_common&op=studentmanage")
    fun getCourseStudent(@Field("course_id")courseId:String,@Field("course_vanish")course_vanish:String,@Field("extend_id")extend_id:String): Flowable<CustomDataBean>

    /**
     * Every parameter has a default, so the call can be made with no arguments. Empty-string
     * defaults are not null, so each field is still written to the body as a name with no value:
     * calling it bare sends period_start=&period_end=&bargainer_id=&key= followed by the current
     * user key. The result type is ArrayList<SchemeData>, so the converter must be able to read
     * the reply body as a list of entries.
     */
    @FormUrlEncoded
    @POST("/mobile/index.php?act=xsa_common&op=getcoachtraintaskcalendar")
    fun getcoachtraintaskcalendar(@Field("period_start")period_start :String ="",@Field("period_end")period_end :String ="",@Field("bargainer_id")bargainer_id :String ="",@Field("key")key: String= getUserKey()): Flowable<ArrayList<SchemeData>>

    /**
     * This has the same parameters, defaults and ArrayList<SchemeData> result as
     * getcoachtraintaskcalendar and getviewcoachtraintaskcalendar. The three differ only in the op
     * value in the path. A caller can therefore switch between them without changing how it builds
     * the request or reads the result. A change to one of these signatures leaves the other two as
     * they are.
     */
    @FormUrlEncoded
    @POST("/mobile/index.php?act=xsa_common&op=getcoachtraintaskcalendar2")
    fun getcoachtraintaskcalendar2(@Field("period_start")period_start :String ="",@Field("period_end")period_end :String ="",@Field("bargainer_id")bargainer_id :String ="",@Field("key")key: String= getUserKey()): Flowable<ArrayList<SchemeData>>
    //获取教练的任务列表
    @FormUrlEncoded
    @POST("/mobile/index.php?act=xsa_common&op=gettrainingtaskdetails")
    fun gettrainingtaskdetails(@Field("bigtask_id")bigtask_id:String ="",@Field("key")key: String= getUserKey()): Flowable<TrainTaskDetailBean>
    //获取查看教练任务的日程安排
    @FormUrlEncoded
    @POST("/mobile/index.php?act=xsa_common&op=getviewcoachtraintaskcalendar")
    fun getviewcoachtraintaskcalendar(@Field("period_start")period_start :String ="",@Field("period_end")period_end :String ="",@Field("bargainer_id")bargainer_id :String ="",@Field("key")key: String= getUserKey()): Flowable<ArrayList<SchemeData>>
    //获取培训任务反馈详情
    @FormUrlEncoded
    @POST("/mobile/index.php?act=xsa_common&op=getchildtaskdetails")
    fun getchildtaskdetails(@Field("childtask_id")childtask_id:String ="",@Field("key")key: String = getUserKey()): Flowable<ChildTaskDetailBean>

    //申请调课
    @FormUrlEncoded
    @POST("/mobile/index.php?act=xsa_bargainer&op=applyChangeClass")
    fun applyChangeClass(@Field("bargainer_id")bargainer_id:Int=0,
                         @Field("course_id")course_id :String ="",
                         @Field("curriculum_id")curriculum_id :String ="",
                         @Field("classtime")classtime :String ="",
                         @Field("period_start")period_start :String ="",
                         @Field("period_end")period_end :String ="",
                         @Field("classroom_id")classroom_id :String ="",
                         @Field("agency_id")agency_id :String ="",
                         @Field("key")key: String= getUserKey()): Flowable<String>

    //上课教室
    @FormUrlEncoded
    @POST("/mobile/index.php?act=xsa_common&op=allClassroom")
    fun allClassroom(@Field("agency_id")agency_id :String ="",
                     @Field("period_start")period_start :String ="",
                     @Field("period_end")period_end :String ="",
                     @Field("key")key: String= getUserKey()): Flowable<ClassRoomReq>
    //全部班级
    @FormUrlEncoded
    @POST("/mobile/index.php?act=xsa_agencybargainer&op=getclassmanage")
    fun getclassmanage(@Field("key")key: String= getUserKey()): Flowable<java.util.ArrayList<Subject>>
    //家长资料--通讯录列表
    @FormUrlEncoded
    @POST("/mobile/index.php?act=xsa_common&op=addressbook")
    fun getContactsList(@Field("agency_id")agencyId:Int?, @Field("bargainer_id")coachId:Int?):Flowable<ContactsList>
    //家长资料--修改修改通信录信息
    @FormUrlEncoded
    @POST("/mobile/index.php?act=xsa_common&op=addressbook_save")
    fun modefyContactInfo(@Field("addressbook_id")contactId:String?,
                          @Field("baby_name")babyName:String,
                          @Field("dad_mobile")dadMobile:String,
                          @Field("mom_mobile")momMobile:String):Flowable<String>
    //家长资料--添加通信录信息
    @FormUrlEncoded
    @POST("/mobile/index.php?act=xsa_common&op=addressbook_add")
    fun addContactInfo(@Field("bargainer_id")coachId:Int,// 添加时使用，修改时不用传该参数
                          @Field("course_id")courseId:String?,// 添加时使用，修改时不用传该参数
                          @Field("baby_name")babyName:String,
                          @Field("dad_mobile")dadMobile:String,
                          @Field("mom_mobile")momMobile:String):Flowable<String>

    //获取消息列表
    @FormUrlEncoded
    @POST("/mobile/index.php?act=xsa_member&op=getcoachnewsmsg")
    fun getMessageList(@Field("news_type")type:Int,@Field("page")pageSize:Int,@Field("curpage")page:Int, @Field("key")key: String=getUserKey()): Flowable<CustomDataBean>
    //消息设为已读
    @GET("/mobile/index.php?act=xsa_common&op=msg_info")
    fun setMessageReaded(@Query("msg_id")msgId:String, @Query("key")key: String=getUserKey()): Flowable<String>
    //首页--获取数量
    @FormUrlEncoded
    @POST("/mobile/index.php?act=xsa_common&op=count_message")
    fun getUnreadMsgCount( @Field("app_type")appType: Int=2,@Field("key")key: String=getUserKey()): Flowable<MsgUnReadCount>
    //获取个人信息
    @FormUrlEncoded
    @POST("/mobile/index.php?act=xsa_member&op=member_info")
    fun getPersonalInfo(@Field("bargainer_id")bargainer_id:Int= 0,@Field("key") key: String = getUserKey(), @Field("app_type") type: Int = 2): Flowable<UserInfo>

    //获取训练任务列表
    @FormUrlEncoded
    @POST("/mobile/index.php?act=xsa_common&op=releasetrainingtask")
    fun getTrainTaskList(@Field("classtime")date:String, @Field("bargainer_id")coachId: Int, @Field("page")pageSize:Int, @Field("curpage")page:Int): Flowable<CustomDataBean>

    //获取训练反馈详情
    @FormUrlEncoded
    @POST("/mobile/index.php?act=xsa_common&op=viewtrainingtask2")
    fun getTrainRecord(@Field("time")date:String,@Field("bargainer_id") coachId: Int): Flowable<TrainRecordBean>
    //获取任务训练详情
    @FormUrlEncoded
    @POST("/mobile/index.php?act=xsa_member&op=userviewtask")
    fun getTrainDetail(@Field("bargainertask_id")taskId:String,@Field("key")key: String=getUserKey()): Flowable<CustomDataBean>

    //商户--详情
    @FormUrlEncoded
    @POST("/mobile/index.php?act=xsa_common&op=agency_info")
    fun getAgencyDetail(@Field("agency_id")agencyId:String?,@Field("key")key: String=getUserKey()): Flowable<CustomDataBean>

    //发布任务
    @Multipart
    @POST("/mobile/index.php?act=xsa_member&op=publish_bargainertask")
    fun publishTrainTask(@Part parts:List<MultipartBody.Part>):Flowable<String>

    @Multipart
    @POST("/mobile/index.php?act=xsa_member&op=publish_bargainertask2")
    fun publish_bargainertask2(@Part parts:List<MultipartBody.Part>):Flowable<String>

    @GET("/mobile/index.php?act=xsa_course&op=pay_course")
    fun generateRentPay(@Query("apply_id") applyId: String?, @Query("key") key: String = getUserKey()):Flowable<CustomDataBean>

    //获取场馆下面的班级
    @FormUrlEncoded
    @POST("/mobile/index.php?act=xsa_common&op=getbargainercourse")
    fun getCourseOfCoach(@Field("agency_id")agencyId: Int, @Field("bargainer_id") coachId: Int): Flowable<CustomDataBean>

    //我的工作计划
    @FormUrlEncoded
    @POST("/mobile/index.php?act=xsa_member&op=myCurriculum")
    fun myCurriculum(@Field("agency_id") agency_id: Int = 0,
                     @Field("bargainer_id") bargainer_id: String = "",
                     @Field("classtime") classtime: String = "",
                     @Field("key") key: String = getUserKey()):Flowable<MyCurriculumReqBean>
    //查看教练平台我的排课
    @FormUrlEncoded
    @POST("/mobile/index.php?act=xsa_common&op=mycurriculum_client")
    fun mycurriculum_client(@Field("bargainer_id") bargainer_id: String,@Field("key") key: String = getUserKey()):Flowable<UrlBean>

    //教练请假
    @FormUrlEncoded
    @POST("/mobile/index.php?act=xsa_member&op=bargainerLeave")
    fun bargainerLeave(@Field("bargainer_id") bargainer_id: Int=0,/*教练*/
                       @Field("course_id") course_id: String="",/*培训班*/
                       @Field("curriculum_id") curriculum_id: String="",/*排课详情ID*/
                       @Field("apply_reason") apply_reason: String="",/*请假原因*/
                       @Field("key") key: String = getUserKey()):Flowable<String>


    //我的--我被评价
    @FormUrlEncoded
    @POST("/mobile/index.php?act=xsa_common&op=myevaluation")
    fun myevaluation(@Field("bargainer_id") bargainer_id: String,@Field("star") star: String, @Field("key") key: String = getUserKey()): Flowable<MyEvaluationBean>

    /**
     * bargainer_id defaults to -1, whereas most other methods here default it to 0. Because it is
     * a non-null Int, the field is always sent. A bare teacherSignIn() therefore posts
     * bargainer_id=-1&curriculum_id=&key= followed by the current user key. Callers that have a
     * coach id should pass it explicitly, since the server receives exactly the value given here.
     */
    @FormUrlEncoded
    @POST("/mobile/index.php?act=xsa_bargainer&op=teacherSignIn")
    fun teacherSignIn(@Field("bargainer_id") bargainer_id: Int=-1,//教练ID
                      @Field("curriculum_id") curriculum_id: String="",//排课详情ID
                      @Field("key") key: String = getUserKey()):Flowable<String>

    /**
     * The path uses act=member_account, outside the xsa_ operations that most other calls here
     * use. The file and any other fields must be built by the caller as MultipartBody.Part entries
     * in parts, because there is no key parameter or default. The reply is returned as a raw
     * String, so any parsing is left to the subscriber.
     */
    @Multipart
    @POST("/mobile/index.php?act=member_account&op=upload_avatar")
    fun uploadAvatar(@Part parts:List<MultipartBody.Part>):Flowable<String>
    //学员请假列表
    @FormUrlEncoded
    @POST("/mobile/index.php?act=xsa_member&op=studentLeaveList")
    fun studentLeaveList(@Field("agency_id") agency_id: String = "",/*商户ID*/
                         @Field("course_id") course_id: String="",/*培训班*/
                         @Field("bargainer_id") bargainer_id: Int=0,//教练ID
                         @Field("page") pageSize:Int,
                         @Field("curpage") page:Int,
                         @Field("key") key: String = getUserKey()):Flowable<ResponseData<StudentLeaveListBean>>
    //学员请假详情页面
    @FormUrlEncoded
    @POST("/mobile/index.php?act=xsa_member&op=studentLeaveSingle")
    fun studentLeaveSingle(@Field("leave_id") leave_id: String = "",/*leave_id*/
                           @Field("key") key: String = getUserKey()):Flowable<StudentLeaveSingleBean>


    //教练审核学员请假
    @FormUrlEncoded
    @POST("/mobile/index.php?act=xsa_member&op=auditSingleStudentLeave")
    fun auditSingleStudentLeave(@Field("leave_id") leave_id: String = "",/*假条ID*/
                                @Field("approve_state") approve_state: String = "",/*审核状态2通过，3不通过**/
                                @Field("approve_remark") approve_remark: String = "",/*审批备注*/
                                @Field("approve_name") approve_name: String = "",/*换课成功课程名称*/
                                @Field("key") key: String = getUserKey()):Flowable<String>


    //教练批量签到
    @FormUrlEncoded
    @POST("/mobile/index.php?act=xsa_common&op=batchSignIn")
    fun batchSignIn(@Field("classrecord_ids") classrecord_ids: String = "", /*排课ids*/@Field("key")key: String = getUserKey()): Flowable<String>

    //我的课程里面查看学员列表
    @FormUrlEncoded
    @POST("/mobile/index.php?act=xsa_member_center&op=leaveDetail")
    fun leaveDetail(@Field("bargainer_id") bargainer_id: Int=0,/*教练*/@Field("page") pageSize:Int,@Field("curpage") page:Int, @Field("key") key: String = getUserKey()):Flowable<ResponseData<java.util.ArrayList<MyLeaveDetailBean>>>

    //当前教师月上课数量
    @FormUrlEncoded
    @POST("/mobile/index.php?act=xsa_member_center&op=classDetail")
    fun classDetail(@Field("bargainer_id")bargainer_id:Int=0,@Field("month") month: String = "", @Field("key")key:String=getUserKey()):Flowable<ClassDetailBean>

    //我负责的学员
    @FormUrlEncoded
    @POST("/mobile/index.php?act=xsa_member_center&op=getStudentCensus")
    fun getStudentCensus(@Field("bargainer_id")bargainer_id:Int=0,@Field("classtime_start") classtime_start: String="", /*开始时间*/@Field("classtime_end") classtime_end: String="", /*结束时间*/@Field("page") pageSize:Int,@Field("curpage") page:Int, @Field("key")key:String=getUserKey()):Flowable<ResponseData<GetStudentCensusBean>>



    //代售/特定课程的交易页面数据
    @POST("/mobile/index.php?act=xsa_common&op=coursedetails")
    fun coursedetails(@Query("course_id") course_id: String, @Query("course_vanish") course_vanish: String, @Query("extend_id") extend_id: String, @Query("key") key: String = getUserKey()): Flowable<CourseSaleBean>
    //万家课程的交易页面数据
    @POST("/mobile/index.php?act=xsa_common&op=wjcoursedetails")
    fun wjcoursedetails(@Query("course_id") course_id: String, @Query("course_vanish") course_vanish: String, @Query("extend_id") extend_id: String, @Query("key") key: String = getUserKey()): Flowable<CourseSaleBean>
    //获取课程详情
    @GET("/mobile/index.php?act=xsa_common&op=new_course_info")
    fun course_info(@Query("course_id") course_id: String?, @Query("key") key: String = getUserKey()): Flowable<CourseInfo>

    //获取签到记录
    @FormUrlEncoded
    @POST("/mobile/index.php?act=xsa_common&op=classrecorddetails")
    fun getClassRecordDetail(@Field("curriculum_id") scheduleId: Int?,@Field("course_vanish") course_vanish: String,@Field("extend_id") extend_id: String): Flowable<ClassRecordDetail>

    //代售或万家课程 查看学员详情
    @FormUrlEncoded
    @POST("/mobile/index.php?act=xsa_common&op=studentdetails")
    fun getStudentDetail(@Field("course_id") courseId: String?, @Field("babylibrary_id") babyId: String?,@Field("course_vanish") course_vanish: String?,@Field("extend_id") extend_id: String?): Flowable<StudentDetail>
    //申请开课预提交时获取基础数据
    @FormUrlEncoded
    @POST("/mobile/index.php?act=xsa_course&op=apply_course_info")
    fun getConfigInfo(@Field("key") key: String= getUserKey()): Flowable<CustomDataBean>
    //课程申请审核信息
    @GET("/mobile/index.php?act=xsa_course&op=msg_course_apply_info")
    fun getCourseApplyResult(@Query("apply_id") applyId: String?, @Query("key") key: String = getUserKey()): Flowable<CourseApplyResult>

    /**
     * Both ids are non-null Ints, so agency_id and bargainer_id are always present in the form
     * body. No key field is sent here, unlike most methods in this interface. The reply is
     * converted straight into ChatExchangeData. A converter failure reaches the subscriber as an
     * error on the returned Flowable.
     */
    @FormUrlEncoded
    @POST("/mobile/index.php?act=xsa_common&op=exchange_list")
    fun getExchangeList(@Field("agency_id")agencyId:Int, @Field("bargainer_id") coachId: Int): Flowable<ChatExchangeData>

    //代售课程取消申请
    @FormUrlEncoded
    @POST("/mobile/index.php?act=xsa_member&op=cancelclass")
    fun cancelCourseApply(@Field("apply_id")applyId:String?,@Field("key")key: String= getUserKey()): Flowable<String>

    //七牛云配置
    @GET("/mobile/index.php?act=xsa_qiniu&op=qiniutoken")
    fun qiniutoken(): Flowable<String>

    //获取万家库课程信息
    @GET("/mobile/index.php?act=xsa_common&op=wjcourse_info")
    fun getSaleOutCourseInfo(@Query("course_id") courseId: String): Flowable<CustomDataBean>

    //微信支付
    @GET("/mobile/index.php?act=xsa_member_payment&op=app_pd_pay")
    fun payByWechat(@Query("pay_sn") pay_sn: String, @Query("payment_code") payment_code: String = "wxpay", @Query("payment_scene") payment_scene: String = "teacher", @Query("key") key: String = getUserKey()): Flowable<String>
    //支付宝支付
    @GET("/mobile/index.php?act=xsa_member_payment&op=app_pd_pay")
    fun payByAlipay(@Query("pay_sn") pay_sn: String, @Query("payment_code") payment_code: String = "alipay", @Query("payment_scene") payment_scene: String = "teacher", @Query("key") key: String = getUserKey()): Flowable<String>

}
