/*
 * Maps ids 1 to 7, Monday first, to weekday constants with their name string resources; parse
 * returns MONDAY for any id outside that range, such as 0.
 */
package com.zenretra.expensetracker.domain.models

import com.zenretra.expensetracker.R

enum class Day(val id: Int, val descRes: Int) {
    MONDAY(1, R.string.monday),
    TUESDAY(2, R.string.tuesday),
    WEDNESDAY(3, R.string.wednesday),
    THURSDAY(4, R.string.thursday),
    FRIDAY(5, R.string.friday),
    SATURDAY(6, R.string.saturday),
    SUNDAY(7, R.string.sunday);

    companion object {
        fun parse(id: Int): Day {
            for (day in values()) {
                if (day.id == id) return day
            }
            return MONDAY
        }
    }
}
