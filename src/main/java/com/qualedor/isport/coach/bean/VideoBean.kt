/*
 * Data class pairing a url with a title, both empty by default.
 */
package com.qualedor.isport.coach.bean

data class VideoBean (var url:String="",var title:String="")
