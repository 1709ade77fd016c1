/*
 * Turns off the daily reminder: it cancels the scheduled reminder using the stored message, then
 * records in settings that no reminder is active.
 */
package com.zenretra.expensetracker.domain.reminder

import com.zenretra.expensetracker.base.SettingsPreferences
import com.zenretra.expensetracker.domain.UseCase
import com.zenretra.expensetracker.presentation.reminder.ReminderManager

class CancelReminder(
    private val settings: SettingsPreferences,
    private val reminderManager: ReminderManager
) : UseCase {

    override suspend fun execute() {
        val reminderMessage = settings.reminderMessage
        reminderManager.cancel(reminderMessage)
        settings.isActiveReminder = false
    }
}
