package com.zenretra.expensetracker.base.extensions

import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.temporal.WeekFields

/**
 * Epoch millis of this date and time in the system zone; Long.toLocalDateTime() reverses it.
 */
fun LocalDateTime.toMillis(): Long {
    return atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
}

fun Long.toLocalDateTime(): LocalDateTime {
    return LocalDateTime.ofInstant(Instant.ofEpochMilli(this), ZoneId.systemDefault())
}

/**
 * Week of the calendar year, weeks starting on Monday. Callers compare it together with the year,
 * and a number never repeats within one year.
 */
fun LocalDateTime.getWeekNumberExt(): Int {
    return get(WeekFields.ISO.weekOfYear())
}
