/*
 * Fixed set of four course categories, each pairing an id "1"–"4" with its display name.
 */
package com.qualedor.isport.coach.bean

/**
 * 课程类别数据
 */
enum class CourseTypeValue(val value: TypeBean) {
    OneToOne(TypeBean("1", "一对一")),               //1对1
    OneToTwo(TypeBean("2", "一对二")),               //1对2
    OneToThree(TypeBean("3", "一对三")),             //1对3
    Small(TypeBean("4", "小班教学"))                //小班教学
}
