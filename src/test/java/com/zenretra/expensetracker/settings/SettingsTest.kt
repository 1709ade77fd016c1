/*
 * Robolectric tests for the settings screen drive its RecyclerView rows and dialogs, then check
 * the stored SettingsPreferences and the shadow AlarmManager and NotificationManager. Most tests
 * call openSettings, which starts the app, waits for the first run, opens settings through the
 * options menu and waits for the rows. Helpers then lay out the list, find a row by its title,
 * pick an entry in the latest dialog and press its buttons. Reminder tests compare the next alarm,
 * cut to the minute, with next(). The remaining tests call the boot broadcast, the push service,
 * analytics and use cases from koin directly.
 */
package com.zenretra.expensetracker.settings

import android.app.AlarmManager
import android.app.NotificationManager
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.messaging.RemoteMessage
import com.yandex.metrica.YandexMetrica
import com.zenretra.expensetracker.AppTestBase
import com.zenretra.expensetracker.R
import com.zenretra.expensetracker.base.SettingsPreferences
import com.zenretra.expensetracker.data.db.accounts.AccountsDao
import com.zenretra.expensetracker.data.db.categories.CategoriesDao
import com.zenretra.expensetracker.domain.CheckFirstRun
import com.zenretra.expensetracker.domain.models.Currency
import com.zenretra.expensetracker.domain.models.Day
import com.zenretra.expensetracker.domain.reminder.SetupReminder
import com.zenretra.expensetracker.domain.reminder.UpdateReminder
import com.zenretra.expensetracker.presentation.analytics.Analytics
import com.zenretra.expensetracker.presentation.dialogs.TimePickerFragment
import com.zenretra.expensetracker.presentation.main.MainActivity
import com.zenretra.expensetracker.presentation.push.FirebasePushService
import com.zenretra.expensetracker.presentation.reminder.AlarmReceiver
import com.zenretra.expensetracker.presentation.settings.SettingsFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId

class SettingsTest : AppTestBase() {

    /**
     * These are getters, so each use looks the object up again rather than once when the test
     * class is built.
     */
    private val prefs get() = koin<SettingsPreferences>()
    private val alarms get() = shadowOf(app.getSystemService(AlarmManager::class.java))
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java))

    /** Starts the app, waits for the first run and opens settings from the categories menu. */
    private fun openSettings(beforeMenu: () -> Unit = {}): SettingsFragment {
        startApp()
        // The grid fills once CheckFirstRun has seeded and armed the reminder.
        waitUntil { activity.findViewById<RecyclerView>(R.id.rvExpenses)?.adapter?.itemCount ?: 0 > 1 }
        // Runs after the first run has finished but before the settings screen is built, so a
        // preference set here shows in the rows it draws.
        beforeMenu()
        current()!!.onOptionsItemSelected(RoboMenuItem(R.id.settings))
        // More than five items means the settings list has been filled, so callers can look up
        // rows straight away.
        waitUntil { rv()?.adapter?.itemCount ?: 0 > 5 }
        // The cast throws if the menu item did not leave a SettingsFragment as the current screen.
        return current() as SettingsFragment
    }

    /**
     * Returns null while another screen is current or the fragment has no view yet, so it can be
     * polled inside waitUntil.
     */
    private fun rv(): RecyclerView? = (current() as? SettingsFragment)?.view?.findViewById(R.id.rvSettings)

    private fun rows(): List<View> {
        val rv = rv()!!
        // A RecyclerView only creates child views for the area it is laid out in. A fixed 1080 by
        // 6000 pixel pass makes it bind every row that fits in that height.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 6000)
        // Only laid-out children are returned, not every adapter position.
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    /**
     * Lays out again on each call and takes the first row whose texts contain the title. It throws
     * NoSuchElementException when no row matches.
     */
    private fun row(titleRes: Int): View = rows().first { app.getString(titleRes) in texts(it) }

    /**
     * Reads the row's tvDesc text. For the currency row this is "US dollar, $" before any change.
     */
    private fun desc(titleRes: Int) = row(titleRes).findViewById<TextView>(R.id.tvDesc).text.toString()

    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    /** Checks the entry of the open single-choice dialog that starts with [label]. */
    private fun choose(label: String) {
        val list = dialog().listView
        val index = (0 until list.adapter.count).first { list.adapter.getItem(it).toString().startsWith(label) }
        // The position is enough for the single-choice list to check the entry, so no view is
        // passed. Matching by prefix lets "Euro" select "Euro, €".
        list.performItemClick(null, index, index.toLong())
    }

    private fun press(button: Int) {
        dialog().getButton(button).performClick()
        // Lets work posted by the click run before the test reads any state.
        idle()
    }

    /**
     * Uses the system default zone, the same one LocalDateTime.now() uses in next(), so both sides
     * compare in local time.
     */
    private fun millisToTime(millis: Long) =
        LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault())

    /** The next alarm's first trigger, to the minute. */
    private fun alarmTime() = millisToTime(alarms.peekNextScheduledAlarm()!!.triggerAtMs).withSecond(0).withNano(0)

    /** The next time of day [h]:[m] comes, to the minute. */
    private fun next(h: Int, m: Int): LocalDateTime {
        val now = LocalDateTime.now()
        val today = now.withHour(h).withMinute(m).withSecond(0).withNano(0)
        // Comparison is at minute precision. At 21:30, next(20, 0) gives tomorrow 20:00. At
        // 20:00:40 the minute is not before 20:00, so it gives today.
        return if (today.isBefore(now.withSecond(0).withNano(0))) today.plusDays(1) else today
    }

    @Test
    fun settingsListShowsEveryRow() {
        openSettings()
        val shown = rows().flatMap { texts(it) }
        val titles = listOf(
            R.string.settings_application, R.string.currency, R.string.first_day_of_week, R.string.first_day_of_month,
            R.string.settings_reminder, R.string.settings_additional, R.string.settings_version,
            R.string.settings_rate, R.string.settings_write_to_us, R.string.share
        ).map { app.getString(it) }
        // The message prints every text found, so a failure shows which title is missing.
        assertTrue(shown.toString(), shown.containsAll(titles))
        assertTrue("Get Premium" in shown)
        // These are the values after the first run: dollar, Monday, an active reminder at 20:00,
        // and the premium icon on the locked month row.
        assertEquals("US dollar, $", desc(R.string.currency))
        assertEquals("Monday", desc(R.string.first_day_of_week))
        assertEquals("20:00", desc(R.string.settings_reminder))
        assertTrue(row(R.string.settings_reminder).findViewById<SwitchCompat>(R.id.swReminder).isChecked)
        assertEquals(View.VISIBLE, row(R.string.first_day_of_month).findViewById<View>(R.id.ivIconPremium).visibility)
    }

    @Test
    fun chosenCurrencyIsStoredAndCategoriesShowItsSign() {
        openSettings()
        tap(row(R.string.currency))
        choose("Euro")
        press(DialogInterface.BUTTON_POSITIVE)
        // The row updates after the choice is stored, so it is polled rather than read once.
        waitUntil { desc(R.string.currency) == "Euro, €" }
        assertEquals(Currency.EURO_EU, prefs.currency)
        // The home item returns to the categories screen, whose month total must then end in the
        // euro sign.
        current()!!.onOptionsItemSelected(RoboMenuItem(android.R.id.home))
        waitUntil { activity.findViewById<TextView>(R.id.tvMonthExpensesAmount)?.text?.endsWith("€") == true }
    }

    @Test
    fun cancelInCurrencyDialogChangesNothing() {
        openSettings()
        tap(row(R.string.currency))
        choose("Euro")
        // The negative button closes the dialog and discards the checked entry, so both the
        // preference and the row keep the dollar.
        press(DialogInterface.BUTTON_NEGATIVE)
        assertFalse(dialog().isShowing)
        assertEquals(Currency.DOLLAR_US, prefs.currency)
        assertEquals("US dollar, $", desc(R.string.currency))
    }

    @Test
    fun chosenFirstDayOfWeekIsStored() {
        openSettings()
        tap(row(R.string.first_day_of_week))
        choose("Sunday")
        press(DialogInterface.BUTTON_POSITIVE)
        waitUntil { desc(R.string.first_day_of_week) == "Sunday" }
        assertEquals(Day.SUNDAY, prefs.firstDayOfWeek)
    }

    @Test
    fun purchaseFlowEndsUnpaidAndFirstDayOfMonthStaysLocked() {
        openSettings()
        // Tapping the premium row starts a purchase that does not complete here.
        tap(rows().first { "Get Premium" in texts(it) })
        tap(row(R.string.first_day_of_month))
        // A null latest dialog means the locked month row opened no dialog at all in this test.
        assertNull(ShadowDialog.getLatestDialog())
        assertFalse(prefs.isPremium)
        assertEquals(1, prefs.firstDayOfMonth)
        // Without a confirmed purchase, the premium row stays in the list.
        assertTrue("Get Premium" in rows().flatMap { texts(it) })
    }

    @Test
    fun premiumChoosesFirstDayOfMonth() {
        // Billing answers BILLING_UNAVAILABLE here, so the start's check never reaches
        // onPurchaseNotConfirmed and the flag set by the test stays.
        openSettings(beforeMenu = { prefs.isPremium = true })
        assertFalse("Get Premium" in rows().flatMap { texts(it) })
        // With premium set, the lock icon is hidden and the row opens its choice dialog.
        assertEquals(View.GONE, row(R.string.first_day_of_month).findViewById<View>(R.id.ivIconPremium).visibility)
        tap(row(R.string.first_day_of_month))
        choose("15")
        press(DialogInterface.BUTTON_POSITIVE)
        waitUntil { desc(R.string.first_day_of_month) == "15" }
        assertEquals(15, prefs.firstDayOfMonth)
        // Choosing a day must not clear the premium flag.
        assertTrue(prefs.isPremium)
    }

    @Test
    fun reminderSwitchCancelsAndSchedulesTheAlarm() {
        openSettings()
        val switch = row(R.string.settings_reminder).findViewById<SwitchCompat>(R.id.swReminder)
        // The reminder starts active, so the first click turns it off and the second turns it back
        // on.
        switch.performClick()
        waitUntil { alarms.scheduledAlarms.isEmpty() && !prefs.isActiveReminder }
        switch.performClick()
        // Exactly one alarm means turning it back on schedules once, and the alarm stays at the
        // stored 20:00.
        waitUntil { alarms.scheduledAlarms.size == 1 && prefs.isActiveReminder }
        val alarm = alarms.peekNextScheduledAlarm()!!
        assertEquals(next(20, 0), alarmTime())
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.intervalMs)
        // The alarm's PendingIntent must target AlarmReceiver, which the fired-reminder test
        // relies on.
        assertEquals(AlarmReceiver::class.java.name, shadowOf(alarm.operation).savedIntent.component!!.className)
    }

    @Test
    fun reminderTimeIsStoredAndRescheduled() {
        openSettings()
        tap(row(R.string.settings_reminder))
        // The time picker is a child fragment of settings and appears after the click, so it is
        // polled.
        waitUntil { current()!!.childFragmentManager.fragments.any { it is TimePickerFragment } }
        val picker = current()!!.childFragmentManager.fragments.first { it is TimePickerFragment } as TimePickerFragment
        val dialog = picker.dialog as TimePickerDialog
        dialog.updateTime(7, 45)
        // Clicking the dialog's own positive button passes 7:45 to the fragment's time callback.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Minutes and hours are shown with two digits, so 7:45 reads "07:45".
        waitUntil { desc(R.string.settings_reminder) == "07:45" }
        assertEquals(7, prefs.reminderHour)
        assertEquals(45, prefs.reminderMinute)
        // Changing the time replaces the earlier alarm rather than adding a second one.
        assertEquals(1, alarms.scheduledAlarms.size)
        assertEquals(next(7, 45), alarmTime())
    }

    @Test
    fun firedReminderPostsNotificationOpeningMainActivity() {
        startApp()
        waitUntil { alarms.scheduledAlarms.size == 1 }
        // Sending the PendingIntent stands in for the alarm going off and reaches AlarmReceiver.
        alarms.peekNextScheduledAlarm()!!.operation!!.send()
        waitUntil { notifications.allNotifications.isNotEmpty() }
        val n = notifications.allNotifications.single()
        // These are the standard Notification extras keys for title and text.
        assertEquals(app.getString(R.string.app_name), n.extras.getString("android.title"))
        assertEquals(app.getString(R.string.reminder_message), n.extras.getString("android.text"))
        assertEquals(app.getString(R.string.notification_channel_id), n.channelId)
        // The channel must exist, or the notification would have no channel to post to.
        assertTrue(notifications.notificationChannels.any { it.id == n.channelId })
        assertEquals(MainActivity::class.java.name, shadowOf(n.contentIntent).savedIntent.component!!.className)
    }

    @Test
    fun bootCompletedRearmsOnlyAnActiveReminder() {
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        idle()
        // While the reminder flag is off, a boot broadcast schedules nothing.
        assertTrue(alarms.scheduledAlarms.isEmpty())
        prefs.isActiveReminder = true
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        waitUntil { alarms.scheduledAlarms.size == 1 }
        // Once the flag is on, boot re-arms the reminder at the stored 20:00.
        assertEquals(next(20, 0), alarmTime())
    }

    @Test
    fun pushMessagePostsNotificationOpeningMainActivity() {
        val service = Robolectric.buildService(FirebasePushService::class.java).create().get()
        // The bundle uses the keys RemoteMessage reads for a notification message with a title and
        // body.
        service.onMessageReceived(RemoteMessage(bundleOf("gcm.n.e" to "1", "gcm.n.title" to "Hello", "gcm.n.body" to "News")))
        val n = notifications.allNotifications.single()
        assertEquals("Hello", n.extras.getString("android.title"))
        assertEquals("News", n.extras.getString("android.text"))
        assertEquals(MainActivity::class.java.name, shadowOf(n.contentIntent).savedIntent.component!!.className)
    }

    @Test
    fun rateWriteToUsAndShareStartTheirIntents() {
        // No Play Store here: the review service cannot be bound, as on a device without it.
        shadowOf(app).declareActionUnbindable("com.google.android.finsky.BIND_IN_APP_REVIEW_SERVICE")
        openSettings()
        val started = shadowOf(activity)
        tap(row(R.string.settings_rate))
        waitUntil { started.peekNextStartedActivity() != null }
        assertEquals("market://details?id=com.zenretra.expensetracker", started.nextStartedActivity.dataString)

        tap(row(R.string.settings_write_to_us))
        // Each row starts a chooser that wraps the real intent in EXTRA_INTENT, so the inner
        // intent is checked.
        val mail = started.nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto:", mail.dataString)

        tap(row(R.string.share))
        val share = started.nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals(app.getString(R.string.link_app), share.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun startKeepsPremiumWhileBillingCannotConfirm() {
        // Billing answers BILLING_UNAVAILABLE here: the check never runs, so nothing is cleared.
        prefs.isPremium = true
        startApp()
        // Premium set before start must survive the start-up purchase check.
        assertTrue(prefs.isPremium)
    }

    @Test
    fun analyticsReportReachesAppMetricaSender() {
        // Firebase Analytics collects nothing here ("Data collection startup failed"); the AppMetrica
        // stand-in keeps what it is sent.
        val error = IllegalStateException("boom")
        Analytics.report(error)
        // The identity check proves the same throwable object is passed on, with the fallback
        // message "Unknown error".
        assertTrue(YandexMetrica.reportedErrors.any { it.error === error && it.message == "Unknown error" })
    }

    @Test
    fun firstRunSeedsOnlyOnce() = runBlocking(Dispatchers.IO) {
        val firstRun = koin<CheckFirstRun>()
        firstRun.execute()
        koin<AccountsDao>().delete(1)
        // The second call runs after an account has been deleted. The counts show that it adds no
        // second set of seed data.
        firstRun.execute()
        assertEquals(8, koin<CategoriesDao>().getAll().size)
        assertEquals(3, koin<AccountsDao>().getAll().size)
    }

    @Test
    fun nextReminderIsTodayOrTomorrowAndReplacesTheLast() {
        // The two-minute margins keep the later time in the future and the earlier time in the
        // past while the use cases run. Near midnight, the dates still line up with what the
        // reminder computes.
        val later = LocalDateTime.now().plusMinutes(2).withSecond(0).withNano(0)
        val earlier = LocalDateTime.now().minusMinutes(2).withSecond(0).withNano(0)
        prefs.reminderHour = later.hour
        prefs.reminderMinute = later.minute
        // SetupReminder reads the hour and minute from prefs, while UpdateReminder takes a
        // LocalTime in its Params.
        runBlocking { koin<SetupReminder>().execute() }
        assertEquals(later, alarmTime())
        prefs.reminderHour = earlier.hour
        prefs.reminderMinute = earlier.minute
        runBlocking { koin<SetupReminder>().execute() }
        assertEquals(earlier.plusDays(1), alarmTime())
        runBlocking { koin<UpdateReminder>().execute(UpdateReminder.Params(later.toLocalTime())) }
        assertEquals(later, alarmTime())
        runBlocking { koin<UpdateReminder>().execute(UpdateReminder.Params(earlier.toLocalTime())) }
        assertEquals(earlier.plusDays(1), alarmTime())
        // After four schedulings only one alarm remains, since each one replaces the last.
        assertEquals(1, alarms.scheduledAlarms.size)
    }
}
