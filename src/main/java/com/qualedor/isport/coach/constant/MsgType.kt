/*
 * Maps each message type to a string code, "0" through "6".
 */
package com.qualedor.isport.coach.constant

enum class MsgType(val value: String) {
    Sx("0"), System("1"), Comment("2"), At("3"), Up("4"), Zf("5"), Qgg("6")
}
