package com.qualedor.isport.coach.bean

//获取验证码
data class CaptchaBean(
    var sms_time: String,
    var session_id: String
)
