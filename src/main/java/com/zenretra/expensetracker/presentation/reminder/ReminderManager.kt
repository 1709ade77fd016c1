/*
 * Schedules and cancels alarms that broadcast to AlarmReceiver with a message extra, either once
 * or daily. Each alarm is identified by its requestCode and its target. A PendingIntent built with
 * the same code and target replaces or cancels the earlier one, because extras are not compared.
 */
package com.zenretra.expensetracker.presentation.reminder

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import timber.log.Timber

class ReminderManager(
    private val context: Context
) {
    companion object {
        const val NOTIFICATION_MESSAGE_EXTRA = "notification_message"
    }

    /**
     * Null if the system service is not an AlarmManager, in which case every scheduling and cancel
     * call does nothing.
     */
    private var alarmManager: AlarmManager? =
        context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager

    fun setOneTimeReminder(message: String, timeMillis: Long, requestCode: Int = 0) {
        val intent = Intent(context, AlarmReceiver::class.java).apply {
            putExtra(NOTIFICATION_MESSAGE_EXTRA, message)
        }
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            requestCode,
            intent,
            PendingIntent.FLAG_CANCEL_CURRENT
        )
        Timber.d("kek:: set one time reminder, timeMillis = $timeMillis, message = $message, requestCode = $requestCode")
        // RTC uses wall-clock time and does not wake the device, so the broadcast is delivered
        // when the device is next awake.
        alarmManager?.set(AlarmManager.RTC, timeMillis, pendingIntent)
    }

    fun setRepeatingReminder(message: String, timeMillis: Long, requestCode: Int = 0) {
        val intent = Intent(context, AlarmReceiver::class.java).apply {
            putExtra(NOTIFICATION_MESSAGE_EXTRA, message)
        }
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            requestCode,
            intent,
            PendingIntent.FLAG_CANCEL_CURRENT
        )
        Timber.d("kek:: set repeating reminder, timeMillis = $timeMillis, message = $message, requestCode = $requestCode")
        // Fires about once a day starting at timeMillis, and the system may shift delivery to
        // batch alarms.
        alarmManager?.setInexactRepeating(
            AlarmManager.RTC,
            timeMillis,
            AlarmManager.INTERVAL_DAY,
            pendingIntent
        )
    }

    /**
     * The default requestCode of 0 matches both setters, so a reminder set without a code is
     * cancelled without one.
     */
    fun cancel(message: String, requestCode: Int = 0) {
        val intent = Intent(context, AlarmReceiver::class.java).apply {
            putExtra(NOTIFICATION_MESSAGE_EXTRA, message)
        }
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            requestCode,
            intent,
            PendingIntent.FLAG_CANCEL_CURRENT
        )
        Timber.d("kek:: cancel reminder, message = $message, requestCode = $requestCode")
        alarmManager?.cancel(pendingIntent)
    }
}
