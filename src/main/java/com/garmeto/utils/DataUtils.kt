/*
 * Formats numbers and elapsed times as display strings. doubleFormat renders values with exactly
 * two decimals. getMsgFormatTime turns a past millisecond timestamp into a Chinese relative-time
 * label, and getSecondsByMilliseconds rounds milliseconds to whole seconds. The object holds no
 * state.
 */
package com.garmeto.utils

import java.math.BigDecimal
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DataUtils {

    fun doubleFormat(d: String): String? {
        // parseDouble throws NumberFormatException on non-numeric text, so the caller must pass a
        // number string; for example "3.14159" becomes "3.14".
        val dd = java.lang.Double.parseDouble(d)
        val df = DecimalFormat("0.00")
        return df.format(dd)
    }

    fun doubleFormat(d: Double): String? {
        val df = DecimalFormat("0.00")
        return df.format(d)
    }

    /* 与当前时间比较 */
    fun getMsgFormatTime(time: Long): String {
        var shortstring = "";

        if (time != 0L) {
            val now = Calendar.getInstance().getTimeInMillis(); // 当前时间的long型
            // Elapsed whole seconds. A time in the future gives a negative value and so yields
            // "刚刚". Example: 7,500 s ago gives 7500 / 3600 = 2, so "2小时前".
            val datetime = (now - time) / 1000;

            if (datetime < 60) {
                shortstring = "刚刚";
            } else if (datetime < 60 * 60) {
                shortstring = (datetime / 60).toInt().toString() + "分钟前";
            } else if (datetime < 60 * 60 * 24) {
                shortstring = (datetime / 3600).toInt().toString() + "小时前";
            } else if (datetime == 60 * 60 * 24.toLong()) {
                shortstring = "昨天";
            } else if ((datetime / 86400).toInt() == 2) {
                shortstring = "前天";
            } else if ((datetime / 86400).toInt() >= 3) {
                shortstring = "三天前";
            } else {
                val format = SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA)
                val d1 = Date(time)
                shortstring = format.format(d1)
            }

        }
        return shortstring
    }

    fun getSecondsByMilliseconds(milliseconds: Long): Long {
        // Divides as a float, then rounds half up: 1500 ms gives 1.5 and so 2, while 1499 ms gives
        // 1.
        return BigDecimal((milliseconds.toFloat() / 1000).toDouble()).setScale(0, BigDecimal.ROUND_HALF_UP).toInt().toLong()
    }

}
