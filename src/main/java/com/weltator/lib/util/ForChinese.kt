/*
 * Spells an Int in Chinese numerals: chinese splits the number into 亿 and 万 groups, writes each
 * group of four digits with 千, 百 and 十 units, and numberToChinese adds the sign and shortens a
 * leading 一十.
 */
package com.weltator.lib.util

/**
 * 数字转中文: 1 "一", 10 "十", 12 "十二", 105 "一百零五", 10015 "一万零一十五".
 */
object ForChinese {
    private const val DIGITS = "零一二三四五六七八九"
    private val UNITS = arrayOf("", "十", "百", "千")

    fun numberToChinese(num: Int): String {
        if (num < 0) return "负" + numberToChinese(-num)
        val s = chinese(num.toLong())
        // 12 gives 一十二, shortened to 十二, while 112 stays 一百一十二.
        return if (s.startsWith("一十")) s.substring(1) else s
    }

    private fun chinese(n: Long): String {
        if (n >= 10000) {
            // Trace for 10015: value 10000 and rest 15, which is below 1000, so the result is 一万 +
            // 零 + 一十五.
            val (value, name) = if (n >= 100000000) 100000000L to "亿" else 10000L to "万"
            val rest = n % value
            return chinese(n / value) + name + if (rest == 0L) "" else (if (rest < value / 10) "零" else "") + chinese(rest)
        }
        val sb = StringBuilder()
        var zero = false
        var unit = 1000L
        for (i in 3 downTo 0) {
            val d = (n / unit % 10).toInt()
            unit /= 10
            if (d == 0) {
                // A zero counts only after an earlier digit: 105 writes 一百, marks the zero tens,
                // then puts 零 before 五; trailing zeros, as in 100, write nothing.
                zero = sb.isNotEmpty()
            } else {
                if (zero) sb.append('零')
                zero = false
                sb.append(DIGITS[d]).append(UNITS[i])
            }
        }
        // An all-zero group is reached only for n = 0 and reads 零.
        return if (sb.isEmpty()) "零" else sb.toString()
    }
}
