/*
 * Exception type for data errors, built from a message and an optional cause.
 */
package com.base.exception

class DataErrorException : Exception {
    constructor(code: Int,msgs: String?) : super(msgs)
    constructor(code: Int, msgs: String?, ex: Throwable?) : super(msgs, ex)
}
