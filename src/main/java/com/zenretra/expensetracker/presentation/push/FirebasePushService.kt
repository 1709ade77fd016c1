/*
 * Turns incoming Firebase Cloud Messaging messages into local notifications that open MainActivity
 * when tapped.
 */
package com.zenretra.expensetracker.presentation.push

import android.app.PendingIntent
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.zenretra.expensetracker.R
import com.zenretra.expensetracker.presentation.main.MainActivity

class FirebasePushService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // Only messages with a notification payload are shown, and a missing title or body becomes
        // an empty string.
        remoteMessage.notification?.apply {
            this@FirebasePushService.showNotification(title.orEmpty(), body.orEmpty())
        }
    }

    private fun showNotification(title: String, message: String) {
        val intent = Intent(this, MainActivity::class.java)
        // The current time, truncated to Int, is both the PendingIntent request code and the
        // notification id, so each push posts a separate notification instead of replacing the
        // last one.
        val requestCode = System.currentTimeMillis().toInt()
        val pending = PendingIntent.getActivity(
            this,
            requestCode,
            intent,
            PendingIntent.FLAG_CANCEL_CURRENT
        )
        // Uses the same channel id as AlarmReceiver, which is where that channel gets created.
        val notificationBuilder =
            NotificationCompat.Builder(this, getString(R.string.notification_channel_id))
                .setContentTitle(title)
                .setSmallIcon(R.drawable.ic_stat_circle)
                .setAutoCancel(true)
                .setContentIntent(pending)
                .setContentText(message)

        val notificationManager: NotificationManagerCompat = NotificationManagerCompat.from(this)
        notificationManager.notify(requestCode, notificationBuilder.build())
    }


    override fun onNewToken(token: String) {

    }
}
