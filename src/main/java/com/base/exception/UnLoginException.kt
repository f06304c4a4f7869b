/*
 * Exception type built from a message and an optional underlying cause.
 */
package com.base.exception

class UnLoginException : Exception {
    constructor(msgs: String?) : super(msgs)
    constructor(msgs: String?, ex: Throwable?) : super(msgs, ex)
}
