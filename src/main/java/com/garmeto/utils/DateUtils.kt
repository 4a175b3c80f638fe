/*
 * Works out a Chinese star sign and a zodiac animal from a "yyyy-MM-dd" date string, and formats
 * calendars with a given pattern. The init block fills the lookup tables once, when the object is
 * first used, so they are ready before either lookup reads them.
 */
package com.garmeto.utils

import com.common.utils.EmptyUtils
import com.common.utils.StringUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object DateUtils {

   /**
    * A shared yyyy-MM-dd pattern that callers can pass to formatDate.
    */
   val FORMAT_DATE: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)

    /**
     * 格式化时间
     */
    fun formatDate(format: SimpleDateFormat, calendar: Calendar): String {
        return format.format(calendar.time)
    }

    //星座
    private lateinit var Constellations:ArrayList<ArrayList<String>>

    //星座分隔
    private lateinit var ConstellationsSeparate:ArrayList<Int>

    //属相
    private lateinit var Zodiac: ArrayList<String>

    init {
        // Row i belongs to month i+1. It holds the sign that applies before that month's boundary
        // day and the sign that applies from it on.
        Constellations = arrayListOf(
                arrayListOf("摩羯座","水瓶座"),
                arrayListOf("水瓶座","双鱼座"),
                arrayListOf("双鱼座","白羊座"),
                arrayListOf("白羊座","金牛座"),
                arrayListOf("金牛座","双子座"),
                arrayListOf("双子座","巨蟹座"),
                arrayListOf("巨蟹座","狮子座"),
                arrayListOf("狮子座","处女座"),
                arrayListOf("处女座","天秤座"),
                arrayListOf("天秤座","天蝎座"),
                arrayListOf("天蝎座","射手座"),
                arrayListOf("射手座","摩羯座"))

        // The boundary day for each month, at the same index as Constellations. A day on or after
        // it takes the second sign of the row.
        ConstellationsSeparate= arrayListOf(20,19,21,20,21,22,23,23,23,24,23,22)

        Zodiac = arrayListOf("鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪")
    }


    /**
     * 获取星座
     */
    fun getConstellations(time: String?): String {

        if (EmptyUtils.isEmpty(time)) return ""

        val data = time?.split("-")
        if (EmptyUtils.isEmpty(data) || data!!.size > 1 && EmptyUtils.isEmpty(data[1])
                && StringUtils.isNumber(data[1])) {
            return ""
        }

        if (data!![1].toInt() <= 0) {
            return ""
        }

        // Example "1990-03-25": month 3 gives index 2 and boundary 21, and day 25 ≥ 21 gives 白羊座.
        // A month above 12, a non-numeric part or a string without a day part throws an exception.
        val separate = ConstellationsSeparate[data[1].toInt() - 1]
        val cl = Constellations[data[1].toInt() - 1]
        return if (data[2].toInt() >= separate) {
            cl[1]
        } else {
            cl[0]
        }
    }

    /**
     * 获取属相
     */
    fun getZodiac(time: String?): String {
        if (EmptyUtils.isEmpty(time)) return ""

        val data = time?.split("-")
        if (EmptyUtils.isEmpty(data) || data!!.size > 1 && EmptyUtils.isEmpty(data[0])
                && StringUtils.isNumber(data[0])) {
            return ""
        }

        val year = data!![0].toInt()
        return if (year < 1900) {
            "未知"
        } else {
            // The cycle is counted from 1900 as 鼠. For example, 2000 gives 100 % 12 = 4, which is
            // 龙.
            Zodiac[(year - 1900) % Zodiac.size]
        }
    }
}
