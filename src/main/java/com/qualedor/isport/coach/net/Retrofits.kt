/*
 * Hands callers the shared Retrofit service, cast to RetrofitService.
 */
package com.qualedor.isport.coach.net

import com.base.net.RetrofitConfig

class Retrofits {
    companion object {
        fun request() = RetrofitConfig.service as RetrofitService
    }
}
