/*
 * Carries optional Traintaskdetails and passes ProgramTextPhoto to its MultiBean base.
 */
package com.qualedor.isport.coach.bean

import com.qualedor.isport.coach.constant.ProgramTextPhoto

data class ProgramTextPhotoBean(
    var data:Traintaskdetails?
):MultiBean(ProgramTextPhoto) {
}
