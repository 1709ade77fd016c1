/*
 * Saves a newly chosen reminder time in settings. When a reminder is active, it also reschedules
 * it: the old reminder is cancelled by its message, and a new repeating one is set for the next
 * occurrence of the new time.
 */
package com.zenretra.expensetracker.domain.reminder

import com.zenretra.expensetracker.base.SettingsPreferences
import com.zenretra.expensetracker.base.extensions.toMillis
import com.zenretra.expensetracker.domain.InputUseCase
import com.zenretra.expensetracker.presentation.reminder.ReminderManager
import java.time.LocalDateTime
import java.time.LocalTime

class UpdateReminder(
    private val settings: SettingsPreferences,
    private val reminderManager: ReminderManager
) : InputUseCase<UpdateReminder.Params> {

    override suspend fun execute(params: Params) {
        val hour = params.reminderTime.hour
        val minute = params.reminderTime.minute

        // An inactive reminder only gets its new time stored, and SetupReminder reads that time
        // later.
        if (settings.isActiveReminder) {
            val reminderMessage = settings.reminderMessage

            reminderManager.cancel(reminderMessage)

            val now = LocalDateTime.now()
            var reminderDateTime = now.withHour(hour).withMinute(minute)
            if (now.hour > hour || (now.hour == hour && now.minute > minute)){
                reminderDateTime = reminderDateTime.plusDays(1)
            }

            reminderManager.setRepeatingReminder(reminderMessage, reminderDateTime.toMillis())
        }

        // The new time is written in both branches, after any rescheduling, so settings hold the
        // latest choice.
        settings.reminderHour = hour
        settings.reminderMinute = minute
    }

    class Params(val reminderTime: LocalTime)
}
