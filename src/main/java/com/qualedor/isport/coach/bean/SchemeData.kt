/*
 * Mutable holder for a single class-time string, which is empty by default.
 */
package com.qualedor.isport.coach.bean

class SchemeData {
    var classtime: String = ""
}
