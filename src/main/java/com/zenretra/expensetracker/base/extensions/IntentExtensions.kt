/*
 * Hands work to other apps through implicit intents: opening the store listing, drafting a support
 * email and sharing plain text. Only openMarketURL catches the case where no app handles the
 * intent, and the two other helpers always show a picker.
 */
package com.zenretra.expensetracker.base.extensions

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.zenretra.expensetracker.R

private const val SUPPORT_EMAIL = "support@example.com"

/**
 * Opens the app's store page in the market app, or in the browser when no market app is there.
 */
fun openMarketURL(activity: Activity) {
    val packageName = activity.packageName
    // The market scheme is tried first. If no app handles it, ActivityNotFoundException leads to
    // the web listing for the same package name.
    try {
        activity.startActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
        )
    } catch (e: ActivityNotFoundException) {
        activity.startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
            )
        )
    }
}

fun sendEmailToUs(context: Context) {
    val intent = Intent(Intent.ACTION_SENDTO).apply {
        // A bare mailto: limits the picker to mail apps, and the recipient comes from EXTRA_EMAIL.
        data = Uri.parse("mailto:")
        putExtra(Intent.EXTRA_EMAIL, arrayOf(SUPPORT_EMAIL))
        putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name))
    }
    context.startActivity(
        Intent.createChooser(intent, context.getString(R.string.settings_write_to_us))
    )
}

fun sendText(context: Context, text: String, title: String) {
    val intent = Intent(Intent.ACTION_SEND).apply {
        type = "text/plain"
        putExtra(Intent.EXTRA_TEXT, text)
    }
    context.startActivity(Intent.createChooser(intent, title))
}
