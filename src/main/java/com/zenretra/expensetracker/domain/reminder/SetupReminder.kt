/*
 * Schedules a repeating reminder at the hour and minute stored in settings, with the stored
 * message as its key and text. Once it is scheduled, the reminder is marked active in settings.
 */
package com.zenretra.expensetracker.domain.reminder

import com.zenretra.expensetracker.base.SettingsPreferences
import com.zenretra.expensetracker.base.extensions.toMillis
import com.zenretra.expensetracker.domain.UseCase
import com.zenretra.expensetracker.presentation.reminder.ReminderManager
import java.time.LocalDateTime

class SetupReminder(
    private val settings: SettingsPreferences,
    private val reminderManager: ReminderManager
) : UseCase {

    override suspend fun execute() {
        val reminderHour = settings.reminderHour
        val reminderMinute = settings.reminderMinute
        val reminderMessage = settings.reminderMessage

        val now = LocalDateTime.now()
        var reminderDateTime = now.withHour(reminderHour).withMinute(reminderMinute)
        // If the stored time has already passed today, the first firing moves to tomorrow. For
        // example, at 21:30 with 21:00 stored, it fires tomorrow at 21:00. At exactly 21:00 it
        // stays today, because minutes must be strictly greater.
        if (now.hour > reminderHour || (now.hour == reminderHour && now.minute > reminderMinute)) {
            reminderDateTime = reminderDateTime.plusDays(1)
        }

        reminderManager.setRepeatingReminder(reminderMessage, reminderDateTime.toMillis())
        settings.isActiveReminder = true
    }
}
