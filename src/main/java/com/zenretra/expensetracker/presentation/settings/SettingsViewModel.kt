/*
 * Keeps the state for a settings screen: it reads stored preferences, builds an ordered list of
 * rows from them and string resources, and posts that list, a loading flag and one-shot error
 * messages through LiveData. Each setter writes the new value to preferences or runs a reminder
 * use case, then replaces the matching row with an edited copy. Currency, day and time changes
 * also post the list again. All work on the list runs on one single-thread dispatcher, so the
 * rebuild started from init runs before later edits. Failures are logged, reported to Analytics
 * and posted as an error event.
 */
package com.zenretra.expensetracker.presentation.settings

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zenretra.expensetracker.R
import com.zenretra.expensetracker.base.SettingsPreferences
import com.zenretra.expensetracker.base.event.Event
import com.zenretra.expensetracker.domain.app.LocalResourcesProvider
import com.zenretra.expensetracker.domain.models.Currency
import com.zenretra.expensetracker.domain.models.Day
import com.zenretra.expensetracker.domain.reminder.CancelReminder
import com.zenretra.expensetracker.domain.reminder.SetupReminder
import com.zenretra.expensetracker.domain.reminder.UpdateReminder
import com.zenretra.expensetracker.presentation.analytics.Analytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.launch
import timber.log.Timber
import java.time.LocalTime

class SettingsViewModel(
    private val preferences: SettingsPreferences,
    private val resourcesProvider: LocalResourcesProvider,
    private val setupReminder: SetupReminder,
    private val updateReminder: UpdateReminder,
    private val cancelReminder: CancelReminder
): ViewModel() {

    /**
     * Set to true on the caller's thread before a rebuild is queued, and set to false once the
     * rebuild ends, whether or not it failed.
     */
    private val _loadingLiveData = MutableLiveData<Boolean>()
    val loadingLiveData: LiveData<Boolean> = _loadingLiveData

    /**
     * Observers receive the same mutable items list each time, not a copy.
     */
    private val _itemsLiveData = MutableLiveData<List<Any>>()
    val itemsLiveData: LiveData<List<Any>> = _itemsLiveData

    private val _errorLiveData = MutableLiveData<Event<String?>>()
    val errorLiveData: LiveData<Event<String?>> = _errorLiveData

    /**
     * One IO thread at a time, in the order asked: items is read and changed only there.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    private val dispatcher = Dispatchers.IO.limitedParallelism(1)

    /**
     * Rows in display order. initLoading rebuilds it from scratch; otherwise a row is only ever
     * replaced by an edited copy at its own index.
     */
    private var items = mutableListOf<Item>()

    init {
        initLoading()
    }

    /**
     * Read from preferences on every access, not cached.
     */
    val isPremium: Boolean
        get() = preferences.isPremium

    /**
     * Only stores the flag. The Premium row and the day-of-month row keep their old form until
     * reloadItems rebuilds the list.
     */
    fun setPremium() {
        preferences.isPremium = true
    }

    /**
     * Clears and rebuilds every row from the current preferences, with the loading flag shown
     * meanwhile.
     */
    fun reloadItems() {
        initLoading()
    }

    fun getCurrency(): Currency {
        return preferences.currency
    }

    fun setCurrency(currency: Currency) {
        // Runs on the single-thread dispatcher, so it cannot interleave with a rebuild or another
        // setter that touches items.
        viewModelScope.launch(dispatcher) {
            try {
                preferences.currency = currency
                // indexOfFirst gives -1 when no CURRENCY row exists; then only the preference is
                // saved and nothing is posted.
                val i = items.indexOfFirst {
                    it is Item.TextWithDesc && it.textWithDescId == TextWithDescId.CURRENCY
                }
                if (i != -1) {
                    // Uses the same comma_2 format as initLoading, so a later rebuild shows the
                    // same text.
                    items[i] = (items[i] as Item.TextWithDesc).copy(
                        description = resourcesProvider.getString(
                            R.string.comma_2,
                            resourcesProvider.getString(currency.descRes),
                            resourcesProvider.getString(currency.signRes)
                        )
                    )
                    emitItems(items)
                }
            } catch (t: Throwable) {
                Timber.e(t)
                Analytics.report(t)
                emitError(t)
            }
        }
    }

    fun getFirstDayOfWeek(): Day {
        return preferences.firstDayOfWeek
    }

    fun setFirstDayOfWeek(day: Day) {
        viewModelScope.launch(dispatcher){
            try {
                // Saved first, so a failure in the string lookup below leaves preferences updated
                // but the row still showing the old day.
                preferences.firstDayOfWeek = day
                val i = items.indexOfFirst {
                    it is Item.TextWithDesc && it.textWithDescId == TextWithDescId.DAY_OF_WEEK
                }
                if (i != -1) {
                    items[i] = (items[i] as Item.TextWithDesc).copy(
                        description = resourcesProvider.getString(day.descRes)
                    )
                    emitItems(items)
                }
            } catch (t: Throwable) {
                Timber.e(t);
                Analytics.report(t);
                emitError(t)
            }
        }
    }

    fun getFirstDayOfMonth(): Int {
        return preferences.firstDayOfMonth
    }

    fun setFirstDayOfMonth(dayOfMonth: Int) {
        viewModelScope.launch(dispatcher){
            try {
                // No range check is made here; the value is stored and shown as given, so 31
                // becomes the text "31".
                preferences.firstDayOfMonth = dayOfMonth
                val i = items.indexOfFirst {
                    it is Item.TextWithDesc && it.textWithDescId == TextWithDescId.DAY_OF_MONTH
                }
                if (i != -1) {
                    items[i] = (items[i] as Item.TextWithDesc).copy(
                        description = dayOfMonth.toString()
                    )
                    emitItems(items)
                }
            } catch (t: Throwable) {
                Timber.e(t)
                Analytics.report(t)
                emitError(t)
            }
        }
    }

    fun getReminderHour(): Int {
        return preferences.reminderHour
    }

    fun getReminderMinute(): Int {
        return preferences.reminderMinute
    }

    fun setupReminder() {
        viewModelScope.launch(dispatcher){
            try {
                // Runs the use case first; if it throws, the switch row is not touched and the
                // error is posted.
                setupReminder.execute()
                val i = items.indexOfFirst {
                    it is Item.TextWithDescAndSwitch && it.textWithDescAndSwitchId == TextWithDescAndSwitchId.REMINDER
                }
                if (i != -1) {
                    // Only the held list changes here; observers see the new checked state with
                    // the next post of items.
                    items[i] = (items[i] as Item.TextWithDescAndSwitch).copy(
                        isChecked = true
                    )
                }
            } catch (t: Throwable) {
                Timber.e(t)
                Analytics.report(t)
                emitError(t)
            }
        }
    }

    fun updateReminderTime(localTime: LocalTime) {
        viewModelScope.launch(dispatcher){
            try {
                // The row's localTime is replaced only after the use case returns without
                // throwing.
                updateReminder.execute(UpdateReminder.Params(localTime));
                val i = items.indexOfFirst {
                    it is Item.TextWithDescAndSwitch && it.textWithDescAndSwitchId == TextWithDescAndSwitchId.REMINDER
                }
                if (i != -1) {
                    items[i] = (items[i] as Item.TextWithDescAndSwitch).copy(
                        localTime = localTime
                    )
                    emitItems(items)
                }
            } catch (t: Throwable) {
                Timber.e(t)
                Analytics.report(t)
                emitError(t)
            }
        }
    }

    fun cancelReminder() {
        viewModelScope.launch(dispatcher){
            try {
                // If the use case throws, the switch row stays checked and the error is posted.
                cancelReminder.execute();
                val i = items.indexOfFirst {
                    it is Item.TextWithDescAndSwitch && it.textWithDescAndSwitchId == TextWithDescAndSwitchId.REMINDER
                }
                if (i != -1) {
                    items[i] = (items[i] as Item.TextWithDescAndSwitch).copy(
                        isChecked = false
                    )
                }
            } catch (t: Throwable) {
                Timber.e(t)
                Analytics.report(t)
                emitError(t)
            }
        }
    }

    private fun initLoading() {
        // Posted before the job is queued, so observers see loading even while an earlier job
        // still holds the dispatcher.
        emitLoading(true)
        viewModelScope.launch(dispatcher){
            try {
                // Every preference is read before items is cleared, so a failed read leaves the
                // previous list intact.
                val isPremium = this@SettingsViewModel.isPremium
                val currency = getCurrency()
                val firstDayOfWeek = getFirstDayOfWeek()
                val firstDayOfMonth = getFirstDayOfMonth()
                val reminderHour = getReminderHour()
                val reminderMinute = getReminderMinute()
                // Keeps the current seconds and nanoseconds: at 14:03:27 with a stored 20:30, the
                // row gets 20:30:27. An hour outside 0..23 throws and lands in the catch below.
                val time = LocalTime.now().withHour(reminderHour).withMinute(reminderMinute)
                // Clears the same list instance that was last posted, then refills it in display
                // order.
                items.clear()
                items.add(Item.Title(R.string.settings_application))
                // The Premium row is added only when isPremium is false.
                if (!isPremium) {
                    items.add(Item.Premium)
                }
                items.add(Item.TextWithDesc(
                    TextWithDescId.CURRENCY,
                    resourcesProvider.getString(R.string.currency),
                    resourcesProvider.getString(
                        R.string.comma_2,
                        resourcesProvider.getString(currency.descRes),
                        resourcesProvider.getString(currency.signRes)
                    ))
                )
                items.add(Item.TextWithDesc(
                    TextWithDescId.DAY_OF_WEEK,
                    resourcesProvider.getString(R.string.first_day_of_week),
                    resourcesProvider.getString(firstDayOfWeek.descRes)
                ))
                // Passes !isPremium as the last argument, so this row differs between premium and
                // non-premium users.
                items.add(Item.TextWithDesc(
                    TextWithDescId.DAY_OF_MONTH,
                    resourcesProvider.getString(R.string.first_day_of_month),
                    firstDayOfMonth.toString(),
                    !isPremium
                ))
                // The switch state is read here from preferences.isActiveReminder, not with the
                // values read above.
                items.add(Item.TextWithDescAndSwitch(
                    TextWithDescAndSwitchId.REMINDER,
                    resourcesProvider.getString(R.string.settings_reminder),
                    time,
                    preferences.isActiveReminder
                ))
                items.add(Item.Title(R.string.settings_additional))
                items.add(Item.TextWithDesc(
                    TextWithDescId.VERSION,
                    resourcesProvider.getString(R.string.settings_version),
                    "1.0.15"
                ))
                items.add(Item.Text(
                    TextId.RATE,
                    resourcesProvider.getString(R.string.settings_rate)
                ))
                items.add(Item.Text(
                    TextId.WRITE_TO_US,
                    resourcesProvider.getString(R.string.settings_write_to_us)
                ))
                items.add(Item.Text(
                    TextId.SHARE,
                    resourcesProvider.getString(R.string.share)
                ))
                emitItems(items);
            } catch (t: Throwable){
                Timber.e(t);
                Analytics.report(t);
                emitError(t)
            }
            // Outside the try, so loading is cleared after both success and failure.
            emitLoading(false)
        }
    }

    private fun emitLoading(isLoading: Boolean) {
        _loadingLiveData.postValue(isLoading)
    }

    /**
     * postValue hands the value to the main thread; if several posts arrive before it runs,
     * observers get only the last one.
     */
    private fun emitItems(items: List<Any>) {
        _itemsLiveData.postValue(items)
    }

    /**
     * The throwable's message can be null, which is why the event carries String?.
     */
    private fun emitError(t: Throwable) {
        _errorLiveData.postValue(Event(t.message))
    }
}
