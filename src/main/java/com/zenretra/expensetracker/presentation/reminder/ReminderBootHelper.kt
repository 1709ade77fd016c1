/*
 * Schedules the reminder again through SetupReminder when a broadcast arrives and the reminder
 * setting is on.
 */
package com.zenretra.expensetracker.presentation.reminder

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.zenretra.expensetracker.base.SettingsPreferences
import com.zenretra.expensetracker.domain.reminder.SetupReminder
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.koin.core.KoinComponent
import org.koin.core.inject

/**
 * KoinComponent lets this receiver inject dependencies.
 */
class ReminderBootHelper : BroadcastReceiver(), KoinComponent {

    private val prefs: SettingsPreferences by inject()
    private val setupReminder: SetupReminder by inject()

    override fun onReceive(context: Context, intent: Intent) {
        // With reminders turned off, the broadcast is ignored and nothing is scheduled.
        if (prefs.isActiveReminder) {
            // Launched in GlobalScope so that onReceive returns without waiting for execute to
            // finish.
            GlobalScope.launch { setupReminder.execute() }
        }
    }
}
