/*
 * Forwards a login user key to UserInfoUtil for storage through a static companion function.
 */
package com.weltator.lib.util

import com.base.util.UserInfoUtil

class PublicMethods {
    /**
     * 桥接
     */
    companion object {

        /**
         * 存储LoginUserKey
         */
        fun saveLoginUserKey(key : String){
            UserInfoUtil.getInstance().setLoginUserKey(key)
        }

    }

}
