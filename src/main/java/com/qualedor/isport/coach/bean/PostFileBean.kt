package com.qualedor.isport.coach.bean

import java.io.File

/**
 * fileName 文件名字
 * file 文件对象
 * position 唯一标识
 */
data class PostFileBean(var fileName:String,var file:File,var position:Int)
