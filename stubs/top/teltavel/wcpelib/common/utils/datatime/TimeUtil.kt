// Replacement for the maker's time utilities. Stamps are milliseconds, except formatDate, which takes seconds.
package top.teltavel.wcpelib.common.utils.datatime

import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.util.Date

object TimeUtil {
    private const val PATTERN = "yyyy-MM-dd HH:mm:ss"

    /**
     * Throws ParseException when the text does not fit the pattern.
     */
    fun timeToStamp(time: String, pattern: String = PATTERN): Long = SimpleDateFormat(pattern).parse(time).time

    fun stampToTime(stamp: Long): String = SimpleDateFormat(PATTERN).format(Date(stamp))

    fun formatDate(seconds: Long): String = stampToTime(seconds * 1000)

    fun getStamp(time: LocalDateTime): Long = time.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()

    /**
     * Milliseconds from now to the next midnight.
     */
    fun getNextDayStamp(): Long = getStamp(LocalDate.now().plusDays(1).atStartOfDay()) - System.currentTimeMillis()
}
