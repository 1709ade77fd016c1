/*
 * Typed access to the app's settings in SharedPreferences. Each property reads its own key with a
 * fixed default and writes through apply, so the write is saved in the background but later reads
 * see it at once. The class also delegates the whole SharedPreferences interface to the same
 * prefs, so callers can read raw keys or register listeners directly. The currency and the first
 * weekday are stored as integer ids and turned back into objects by their parse functions.
 */
package com.zenretra.expensetracker.base

import android.content.Context
import android.content.SharedPreferences
import com.zenretra.expensetracker.R
import com.zenretra.expensetracker.domain.app.LocalResourcesProvider
import com.zenretra.expensetracker.domain.models.Currency
import com.zenretra.expensetracker.domain.models.Day

class SettingsPreferences(
    private val context: Context,
    private val resourcesProvider: LocalResourcesProvider,
    private val prefs: SharedPreferences
) : SharedPreferences by prefs {

    /**
     * Only the premium flag is cleared; all other settings stay as they are.
     */
    fun resetPremiumFeatures() {
        isPremium = false
    }

    /**
     * Stays true until false is stored.
     */
    var isFirstRun: Boolean get() {
        return prefs.getBoolean(
            APP_FIRST_RUN_KEY, APP_FIRST_RUN_DEFAULT
        )
    }

    set(firstRun: Boolean) {
        prefs.edit().putBoolean(
            APP_FIRST_RUN_KEY, firstRun
        ).apply()
    }

    var isPremium: Boolean get() {
        return prefs.getBoolean(
            APP_PREMIUM_KEY, APP_PREMIUM_DEFAULT
        )
    }

    set(
        isPremium: Boolean
    ) {
        prefs.edit().putBoolean(
            APP_PREMIUM_KEY, isPremium
        ).apply()
    }

    var currency: Currency get() {
        // On a fresh install no value is stored, so id 1 goes to Currency.parse.
        val currency = prefs.getInt(
            APP_CURRENCY_KEY, APP_CURRENCY_DEFAULT
        )
        return Currency.parse(currency)
    }

    set(
        currency: Currency
    ) {
        prefs.edit().putInt(
            APP_CURRENCY_KEY, currency.id
        ).apply()
    }

    var firstDayOfWeek: Day get() {
        val weekday = prefs.getInt(
            APP_FIRST_DAY_OF_WEEK_KEY, APP_FIRST_DAY_OF_WEEK_DEFAULT
        )
        return Day.parse(weekday)
    }

    set(
        day: Day
    ) {
        prefs.edit().putInt(
            APP_FIRST_DAY_OF_WEEK_KEY, day.id
        ).apply()
    }

    /**
     * There is no range check, so any Int written, such as 0 or 40, is stored and returned
     * unchanged.
     */
    var firstDayOfMonth: Int get() {
        return prefs.getInt(
            APP_FIRST_DAY_OF_MONTH_KEY, APP_FIRST_DAY_OF_MONTH_DEFAULT
        )
    }

    set(
        dayOfMonth: Int
    ) {
        prefs.edit().putInt(
            APP_FIRST_DAY_OF_MONTH_KEY, dayOfMonth
        ).apply()
    }

    var isActiveReminder: Boolean get() {
        return prefs.getBoolean(
            APP_ACTIVE_REMINDER_KEY, APP_ACTIVE_REMINDER_DEFAULT
        )
    }

    set(
        active: Boolean
    ) {
        prefs.edit().putBoolean(
            APP_ACTIVE_REMINDER_KEY, active
        ).apply()
    }

    var reminderMessage: String get() {
        // The default is read from resources on every get and is never written back, so it is used
        // until a message is saved. The elvis only covers the nullable return type of getString.
        val defaultMessage = resourcesProvider.getString(R.string.reminder_message)
        return prefs.getString(
            APP_REMINDER_MESSAGE_KEY, defaultMessage
        ) ?: defaultMessage
    }

    set(
        message: String
    ) {
        prefs.edit().putString(
            APP_REMINDER_MESSAGE_KEY, message
        ).apply()
    }

    /**
     * Together with the reminderMinute default of 0, the reminder time is 20:00 until either value
     * is set. Neither value is range-checked.
     */
    var reminderHour: Int get() {
        return prefs.getInt(
            APP_REMINDER_HOUR_KEY, APP_REMINDER_HOUR_DEFAULT
        )
    }

    set(
        hour: Int
    ) {
        prefs.edit().putInt(
            APP_REMINDER_HOUR_KEY, hour
        ).apply()
    }

    var reminderMinute: Int get() {
        return prefs.getInt(
            APP_REMINDER_MINUTE_KEY, APP_REMINDER_MINUTE_DEFAULT
        )
    }

    set(
        minute: Int
    ) {
        prefs.edit().putInt(
            APP_REMINDER_MINUTE_KEY, minute
        ).apply()
    }

    /**
     * These key strings are what is stored on the device. Renaming one makes existing installs
     * lose that setting and fall back to its default.
     */
    companion object {
        private const val APP_FIRST_RUN_KEY = "app_first_run"
        private const val APP_FIRST_RUN_DEFAULT = true

        private const val APP_PREMIUM_KEY = "app_premium"
        private const val APP_PREMIUM_DEFAULT = false

        private const val APP_CURRENCY_KEY: String = "app_currency"
        private const val APP_CURRENCY_DEFAULT: Int = 1

        private const val APP_FIRST_DAY_OF_WEEK_KEY: String = "app_first_day_of_week"
        private const val APP_FIRST_DAY_OF_WEEK_DEFAULT: Int = 1

        private const val APP_FIRST_DAY_OF_MONTH_KEY: String = "app_first_day_of_month"
        private const val APP_FIRST_DAY_OF_MONTH_DEFAULT: Int = 1

        private const val APP_ACTIVE_REMINDER_KEY: String = "app_active_reminder"
        private const val APP_ACTIVE_REMINDER_DEFAULT: Boolean = false

        /**
         * This key has no default constant; the default message comes from resources in the
         * getter.
         */
        private const val APP_REMINDER_MESSAGE_KEY: String = "app_reminder_message"

        private const val APP_REMINDER_HOUR_KEY: String = "app_reminder_hour"
        private const val APP_REMINDER_HOUR_DEFAULT: Int = 20

        private const val APP_REMINDER_MINUTE_KEY: String = "app_reminder_minute"
        private const val APP_REMINDER_MINUTE_DEFAULT: Int = 0
    }
}
