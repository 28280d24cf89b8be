/*
 * Static helpers built on Calendar and SimpleDateFormat read the current instant, derive local day
 * boundaries and earlier moments, and convert between epoch milliseconds and "yyyy-MM-dd HH:mm:ss"
 * text in the default time zone. formatCalendar and getNowString both pass through formatTime.
 */
package com.ixrirex.smartlock.home.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class DateUtils {

    companion object {

        fun formatCalendar(date: Calendar): String {
            return formatTime(date.timeInMillis)
        }

        /**
         * 获取GMT 0时区当前时间
         */
        fun getGmtMillis(): Long {
            val calendar = Calendar.getInstance()
            // Setting the zone changes only how fields are read, not the instant, so this returns
            // the plain current epoch millis.
            calendar.timeZone = TimeZone.getTimeZone("GMT")
            return calendar.timeInMillis
        }

        /**
         * 获取GMT +8 当前时间
         */
        fun getGmt8Millis(): Long {
            val calendar = Calendar.getInstance()
            calendar.timeZone = TimeZone.getTimeZone("GMT+8")
            // Adds the zone's 28,800,000 ms offset, so at 00:00 UTC this returns the millis of
            // 08:00 UTC, which is GMT+8 wall time read as UTC.
            return calendar.timeInMillis + calendar.timeZone.getOffset(calendar.timeInMillis)
        }

        /**
         * 获取当前时间
         */
        fun getNowString(): String {
            return formatTime(System.currentTimeMillis())
        }

        /**
         * 获取当天开始时间戳
         */
        fun getTodayStartMillis(): Long {
            val calendar = Calendar.getInstance()
            // Fields are cleared in the default zone, so the result is local midnight.
            calendar[Calendar.HOUR_OF_DAY] = 0
            calendar[Calendar.MINUTE] = 0
            calendar[Calendar.SECOND] = 0
            calendar[Calendar.MILLISECOND] = 0
            return calendar.timeInMillis
        }

        /**
         * 明天零点
         */
        fun getTomorrowStartMillis(): Long {
            val calendar = Calendar.getInstance()
            // Calendar rolls over month and year here, so 31 Jan becomes 1 Feb before the time
            // fields are cleared.
            calendar.add(Calendar.DATE, 1)
            calendar[Calendar.HOUR_OF_DAY] = 0
            calendar[Calendar.MINUTE] = 0
            calendar[Calendar.SECOND] = 0
            calendar[Calendar.MILLISECOND] = 0
            return calendar.timeInMillis
        }

        /**
         * 7天前的此刻
         */
        fun getMillisSevenDaysAgo(): Long {
            val calendar = Calendar.getInstance()
            calendar.add(Calendar.DATE, -7)
            return calendar.timeInMillis
        }

        /**
         * 30天前的此刻
         */
        fun getMillisThirtyDaysAgo(): Long {
            val calendar = Calendar.getInstance()
            calendar.add(Calendar.DATE, -30)
            return calendar.timeInMillis
        }
        fun parseDateTime(dateStr: String?): Long? {
            if (dateStr == null) {
                return null
            }
            // Each call builds its own formatter, so no instance is shared between threads; text
            // that does not match the pattern makes parse throw ParseException.
            val dateFormatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
            return dateFormatter.parse(dateStr)?.time
        }

        fun formatTime(timestamp: Long?): String {
            if (timestamp == null) {
                return ""
            }
            val dateFormatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
            return dateFormatter.format(Date(timestamp))
        }
    }
}
