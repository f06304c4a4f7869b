/*
 * Maps course type codes to and from labels in the course_types string array, where code n is the
 * label at index n-1.
 */
package com.qualedor.isport.coach.ui.course

import android.content.Context
import com.qualedor.isport.coach.R

class CourseTypeConvert {

    companion object {
        /**
         * Null or non-numeric input gives null; a numeric code must be between 1 and the array
         * size.
         */
        fun convert(context: Context, type: String?): String? {
            val int = type?.toIntOrNull()
            if (int != null) {
                return context.resources.getStringArray(R.array.course_types)[int - 1]
            }
            return null
        }

        fun convertFromStringToId(context: Context, typeString: String?): String? {
            val indexOf = context.resources.getStringArray(R.array.course_types).indexOf(typeString)
            // indexOf gives -1 for a null or unknown label, so the result is null.
            return if (indexOf >= 0){
                (indexOf + 1).toString()
            } else {
                null
            }
        }
    }
}
