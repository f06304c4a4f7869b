package com.base.constant

//图片加载方式
val glide = "glide"  //使用glide加载图片
val Fresco = "fresco" //使用Fresco加载图片
val UIL = "imageLoader" //使用UIL加载图片
//打开方式改变
val ON = "on"  //原生
val OFF = "off"  //H5

//<editor-fold desc="key">
val imageURL = "imageURL"
val outCropWidth = 1000
/**
 * Request codes for camera, gallery and crop results must stay distinct from each other.
 */
val GET_IMAGE_BY_CAMERA = 1001
val GET_IMAGE_FROM_PHONE = 1002
val CROP_IMAGE = 1003
//是否正在显示loadFragment

var LoadFragment = 64 * 1024
//</editor-fold>
