/*
 * String helpers plus folder sizing: getFolderSize sums file lengths recursively, and
 * getFormatSize turns a byte count into text with two decimals and a unit.
 */
package com.common.utils

import java.io.File
import java.math.BigDecimal

object StringUtils {

    fun nullToStr(s: String?): String = s ?: ""

    /**
     * Unlike the one-argument form, an empty string also falls back to default.
     */
    fun nullToStr(s: String?, default: String): String = if (s.isNullOrEmpty()) default else s

    /**
     * 用逗号连接
     */
    fun formatWithComma(list: List<String>): String = list.joinToString(",")

    fun isNumber(s: String?): Boolean = !s.isNullOrEmpty() && s.all { it.isDigit() }

    fun getFolderSize(file: File): Long {
        // listFiles gives null for a plain file, which ends the recursion; a missing path gives 0.
        val files = file.listFiles() ?: return if (file.isFile) file.length() else 0
        return files.sumOf { getFolderSize(it) }
    }

    fun getFormatSize(size: Long): String {
        val units = arrayOf("B", "KB", "MB", "GB")
        var value = size.toDouble()
        var unit = 0
        // Example: 1536 divides once to 1.5, giving "1.50KB"; division stops at GB, so 2048 GB
        // stays "2048.00GB".
        while (value >= 1024 && unit < units.size - 1) {
            value /= 1024
            unit++
        }
        return BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[unit]
    }
}
