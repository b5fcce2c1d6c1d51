package cn.sinata.xldutils.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** Milliseconds of a time written in the format (the server's "yyyy-MM-dd HH:mm:ss" by default); 0 if it doesn't parse. */
@JvmName("parserTimeOf")
fun parserTime(time: String?, format: String = "yyyy-MM-dd HH:mm:ss"): Long {
    if (time.isNullOrEmpty()) return 0
    return try {
        SimpleDateFormat(format, Locale.CHINA).parse(time)?.time ?: 0
    } catch (e: Exception) {
        0
    }
}

fun String?.parserTime(format: String = "yyyy-MM-dd HH:mm:ss"): Long = parserTime(this, format)

@JvmName("toTimeOf")
fun toTime(time: Long, format: String): String = SimpleDateFormat(format, Locale.CHINA).format(time)

fun Long.toTime(format: String): String = toTime(this, format)

/** The day of the week of a time, after the prefix: toWeek(t, "周") gives 周一 … 周日. */
fun toWeek(time: Long, prefix: String): String {
    val calendar = Calendar.getInstance()
    calendar.timeInMillis = time
    return prefix + "日一二三四五六"[calendar.get(Calendar.DAY_OF_WEEK) - 1]
}

/** How long ago a time was: 刚刚, N分钟前, N小时前, N天前, or else its date. */
@JvmName("intervalOf")
fun interval(time: Long): String {
    val diff = System.currentTimeMillis() - time
    return when {
        diff < 60_000L -> "刚刚"
        diff < 3_600_000L -> "${diff / 60_000L}分钟前"
        diff < 86_400_000L -> "${diff / 3_600_000L}小时前"
        diff < 30 * 86_400_000L -> "${diff / 86_400_000L}天前"
        else -> toTime(time, "yyyy-MM-dd")
    }
}

fun Long.interval(): String = interval(this)
