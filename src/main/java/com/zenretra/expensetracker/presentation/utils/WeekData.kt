/*
 * Holds a mutable start and end date-time for one week.
 */
package com.zenretra.expensetracker.presentation.utils

import java.time.LocalDateTime

class WeekData(
    var dateTimeFrom: LocalDateTime,
    var dateTimeTo: LocalDateTime
)
