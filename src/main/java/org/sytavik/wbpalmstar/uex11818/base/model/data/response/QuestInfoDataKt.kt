/*
 * Turns a millisecond duration into an optional day count followed by HH:MM:SS. Any value of 1000
 * days or more (86,400,000,000 ms) is replaced by a fixed text.
 */
@file:JvmName("QuestInfoDataKt")

package org.sytavik.wbpalmstar.uex11818.base.model.data.response

// 最大时长, 足够显示'999D 24:60:60'
private val MAX_TIME_DISPLAY_IN_MILLISECONDS by lazy {
    86400000000L
}

/**
 * 格式化时间戳
 *
 * [milliseconds] 时间戳(ms)
 *
 * @return 格式化后的时间戳字符串'DD HH:MM:SS'
 */
fun formatTaskMilliseconds(milliseconds: Long): String {

    if (milliseconds >= MAX_TIME_DISPLAY_IN_MILLISECONDS) {
        return "999D 24:60:60"
    }

    val timestamp = StringBuilder()

    // 开始解析毫秒(ms)为天时分秒
    val seconds = milliseconds / 1000
    // 天
    val days = seconds / (24 * 60 * 60)
    val remainingSecondsAfterDays = seconds % (24 * 60 * 60)
    // 时
    val hours = remainingSecondsAfterDays / (60 * 60)
    // Taking seconds modulo 3600 directly gives the same result as using the day remainder,
    // because a day is a whole number of hours.
    val remainingSecondsAfterHours = seconds % (60 * 60)
    // 分
    val minutes = remainingSecondsAfterHours / 60
    // 秒
    val secondsLeft = seconds % 60

    if (days > 0) {
        timestamp.append(days).append("D ")
    }

    // Negative input truncates toward zero into negative parts. These are shown as 00, and the day
    // prefix is skipped. For example, 90061000 ms gives 1D 01:01:01.
    return timestamp.append(
        String.format(
            "%02d:%02d:%02d",
            if (hours < 0) 0L else hours, if (minutes < 0) 0L else minutes, if (secondsLeft < 0) 0L else secondsLeft
        )
    )
        .toString()
}
