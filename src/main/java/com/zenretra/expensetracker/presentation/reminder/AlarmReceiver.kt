/*
 * Receives the alarm broadcasts scheduled by ReminderManager and posts a notification with the app
 * name as its title and the stored message as its text. Each delivery first makes sure the
 * notification channel exists. It then builds a PendingIntent that brings MainActivity forward
 * when tapped.
 */
package com.zenretra.expensetracker.presentation.reminder

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.zenretra.expensetracker.R
import com.zenretra.expensetracker.presentation.main.MainActivity
import timber.log.Timber

class AlarmReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // With a null context nothing is posted, and a missing intent or extra gives an empty
        // message.
        context?.apply {
            val message = intent?.extras?.getString(ReminderManager.NOTIFICATION_MESSAGE_EXTRA) ?: ""
            Timber.d("kek:: reminder with message = $message")
            showNotification(this, message)
        }
    }

    private fun showNotification(context: Context, message: String) {
        // Runs on every alarm, and creating a channel whose id already exists does not add a
        // second one.
        createNotificationChannel(context)
        val intent = Intent(context, MainActivity::class.java)
        // If MainActivity is already in the task, the activities above it are cleared and that
        // instance receives the intent instead of a new one being stacked.
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
        // The time truncated to Int is both the request code and the notification id, so reminders
        // do not overwrite one another.
        val requestCode = System.currentTimeMillis().toInt()
        val pending = PendingIntent.getActivity(
            context,
            requestCode,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        val notificationBuilder =
            NotificationCompat.Builder(context, context.getString(R.string.notification_channel_id))
                .setContentTitle(context.resources.getString(R.string.app_name))
                .setSmallIcon(R.drawable.ic_stat_circle)
                .setColor(ContextCompat.getColor(context, R.color.blue_2F80ED))
                .setAutoCancel(true)
                .setContentIntent(pending)
                .setContentText(message)

        val notificationManager: NotificationManagerCompat =
            NotificationManagerCompat.from(context)
        notificationManager.notify(requestCode, notificationBuilder.build())
    }

    private fun createNotificationChannel(context: Context) {
        // NotificationChannel exists only from API 26, and older versions post without a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                context.getString(R.string.notification_channel_id),
                context.getString(R.string.notification_channel_reminder_name),
                NotificationManager.IMPORTANCE_DEFAULT
            )
            val notificationManager = NotificationManagerCompat.from(context)
            notificationManager.createNotificationChannel(channel)
        }
    }
}
