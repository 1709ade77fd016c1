/*
 * Works out the seven-day span containing a given date-time, with the week start taken from the
 * firstDayOfWeek setting in SettingsPreferences, and turns that span into a short display label.
 * Both public methods go through calculateWeekData on every call and keep no state of their own,
 * so a changed preference takes effect on the next call. The calculation uses java.time DayOfWeek
 * values, 1 for Monday up to 7 for Sunday. In each of the seven Day branches, the end of the span
 * is six days after its start. LocalDateTime arithmetic carries the span across month and year
 * boundaries.
 */
package com.zenretra.expensetracker.presentation.utils

import com.zenretra.expensetracker.base.SettingsPreferences
import com.zenretra.expensetracker.domain.models.Day
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/**
 * Helper class for calculating week data based on a given date
 * Handles year and month transitions automatically
 */
class WeekDataHelper(
    private val preferences: SettingsPreferences
) {

    /**
     * Calculates the week data containing the given date
     * @param dateTime The date to calculate the week for
     * @return WeekData containing the first and last day of the week, based on the first day of week in preferences
     */
    fun getWeekData(dateTime: LocalDateTime): WeekData {
        return calculateWeekData(dateTime)
    }

    /**
     * Formats the week containing the given date as a display range
     */
    fun getWeekText(dateTime: LocalDateTime): String {
        val data = calculateWeekData(dateTime)
        // Parts that both ends share are shown only once. The year appears on both ends only when
        // it differs, and the start shows its month only when the month differs, giving "d - d MMM
        // yyyy", "d MMM - d MMM yyyy" or "d MMM yyyy - d MMM yyyy". Month abbreviations come from
        // the default locale, because ofPattern is called without one.
        return if (data.dateTimeFrom.year != data.dateTimeTo.year) {
            "${data.dateTimeFrom.format(DateTimeFormatter.ofPattern("d MMM yyyy"))} - ${
                data.dateTimeTo.format(
                    DateTimeFormatter.ofPattern("d MMM yyyy")
                )
            }"
        } else {
            if (data.dateTimeFrom.month != data.dateTimeTo.month) {
                "${data.dateTimeFrom.format(DateTimeFormatter.ofPattern("d MMM"))} - ${
                    data.dateTimeTo.format(
                        DateTimeFormatter.ofPattern("d MMM yyyy")
                    )
                }"
            } else {
                "${data.dateTimeFrom.format(DateTimeFormatter.ofPattern("d"))} - ${
                    data.dateTimeTo.format(
                        DateTimeFormatter.ofPattern("d MMM yyyy")
                    )
                }"
            }
        }
    }

    /**
     * Calculates the week containing the given datetime.
     * The week starts on the first day of week set in preferences.
     *
     * @param dateTime The date to calculate the week for
     * @return WeekData with the start and end dates of the week
     */
    private fun calculateWeekData(dateTime: LocalDateTime): WeekData {
        // Both ends start from the input and keep its time of day, so the span is not cut to
        // midnight at either end.
        var from: LocalDateTime = dateTime
        var to: LocalDateTime = dateTime
        when (preferences.firstDayOfWeek) {
            Day.MONDAY -> {
                // The input's value 1 makes it the first day of the week, and Sunday (7) makes it
                // the last. Any other value steps back value-1 days, so Thursday (4) goes back 3
                // days to Monday.
                when (dateTime.dayOfWeek.value) {
                    1 -> {
                        from = dateTime
                        to = from.plusDays(6)
                    }

                    7 -> {
                        to = dateTime
                        from = to.minusDays(6)
                    }

                    else -> {
                        from = dateTime.minusDays(dateTime.dayOfWeek.value - 1L)
                        to = from.plusDays(6)
                    }

                }
            }

            Day.TUESDAY -> {
                when (dateTime.dayOfWeek.value) {
                    // With a Tuesday start, Monday (1) is the last day of the week, so the span
                    // ends on the input.
                    1 -> {
                        to = dateTime
                        from = to.minusDays(6)
                    }

                    2 -> {
                        from = dateTime
                        to = from.plusDays(6)
                    }

                    else -> {
                        // Values 3 to 7 step back value-2 days, so Sunday (7) goes back 5 days to
                        // Tuesday.
                        from = dateTime.minusDays(dateTime.dayOfWeek.value - 2L)
                        to = from.plusDays(6)
                    }

                }
            }

            Day.WEDNESDAY -> {
                when (dateTime.dayOfWeek.value) {
                    2 -> {
                        to = dateTime
                        from = to.minusDays(6)
                    }

                    3 -> {
                        from = dateTime
                        to = from.plusDays(6)
                    }

                    else -> {
                        // Days after Wednesday step back to the Wednesday that starts their week.
                        // Monday (1), the only value left, belongs to the week that began the
                        // previous Wednesday, so its end is found first: it moves forward 2-1 = 1
                        // day to Tuesday, then back six days.
                        if (dateTime.dayOfWeek.value > 3) {
                            from = dateTime.minusDays(dateTime.dayOfWeek.value - 3L)
                            to = from.plusDays(6)
                        } else {
                            to = dateTime.plusDays(2L - dateTime.dayOfWeek.value)
                            from = to.minusDays(6)
                        }
                    }

                }
            }

            Day.THURSDAY -> {
                when (dateTime.dayOfWeek.value) {
                    3 -> {
                        to = dateTime
                        from = to.minusDays(6)
                    }

                    4 -> {
                        from = dateTime
                        to = from.plusDays(6)
                    }

                    else -> {
                        // Friday to Sunday step back to Thursday. Monday and Tuesday instead move
                        // forward to Wednesday, the last day, so Monday moves 3-1 = 2 days.
                        if (dateTime.dayOfWeek.value > 4) {
                            from = dateTime.minusDays(dateTime.dayOfWeek.value - 4L)
                            to = from.plusDays(6)
                        } else {
                            to = dateTime.plusDays(3L - dateTime.dayOfWeek.value)
                            from = to.minusDays(6)
                        }
                    }

                }
            }

            Day.FRIDAY -> {
                when (dateTime.dayOfWeek.value) {
                    4 -> {
                        to = dateTime
                        from = to.minusDays(6)
                    }

                    5 -> {
                        from = dateTime
                        to = from.plusDays(6)
                    }

                    else -> {
                        // Saturday and Sunday step back to Friday. Monday to Wednesday move
                        // forward to Thursday, so Monday moves 4-1 = 3 days.
                        if (dateTime.dayOfWeek.value > 5) {
                            from = dateTime.minusDays(dateTime.dayOfWeek.value - 5L)
                            to = from.plusDays(6)
                        } else {
                            to = dateTime.plusDays(4L - dateTime.dayOfWeek.value)
                            from = to.minusDays(6)
                        }
                    }

                }
            }

            Day.SATURDAY -> {
                when (dateTime.dayOfWeek.value) {
                    5 -> {
                        to = dateTime
                        from = to.minusDays(6)
                    }

                    6 -> {
                        from = dateTime
                        to = from.plusDays(6)
                    }

                    else -> {
                        // Only Sunday (7) is above 6, so it steps back one day to Saturday. Monday
                        // to Thursday move forward 5-value days to Friday, so Monday moves 4 days.
                        if (dateTime.dayOfWeek.value > 6) {
                            from = dateTime.minusDays(dateTime.dayOfWeek.value - 6L)
                            to = from.plusDays(6)
                        } else {
                            to = dateTime.plusDays(5L - dateTime.dayOfWeek.value)
                            from = to.minusDays(6)
                        }
                    }

                }
            }

            Day.SUNDAY -> {
                when (dateTime.dayOfWeek.value) {
                    6 -> {
                        to = dateTime
                        from = to.minusDays(6)
                    }

                    7 -> {
                        from = dateTime
                        to = from.plusDays(6)
                    }

                    else -> {
                        // Monday to Friday move forward to Saturday, the last day: Monday moves 5
                        // days and Friday moves 1, then the start is six days before that.
                        to = dateTime.plusDays(6L - dateTime.dayOfWeek.value)
                        from = to.minusDays(6)
                    }

                }
            }

        }
        // The start and end are passed by position, start first.
        return WeekData(from, to)
    }
}
