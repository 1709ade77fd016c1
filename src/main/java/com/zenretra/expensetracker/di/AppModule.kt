/*
 * Koin module that supplies the app's shared objects: one private preferences file, settings
 * preferences, the database and its DAOs, the repository exposed as AppDataSource, the resource
 * provider, the first-run check, the reminder manager and reminder use cases, plus two settings
 * view models. Koin fills each get() by type when the object is first requested, so declaration
 * order does not matter. Every type a get() asks for must be declared in this module or another
 * loaded one.
 */
package com.zenretra.expensetracker.di

import android.content.Context
import android.content.SharedPreferences
import com.zenretra.expensetracker.base.SettingsPreferences
import com.zenretra.expensetracker.data.db.AppDatabase
import com.zenretra.expensetracker.data.app.AppRepository
import com.zenretra.expensetracker.domain.CheckFirstRun
import com.zenretra.expensetracker.domain.app.AppDataSource
import com.zenretra.expensetracker.domain.app.LocalResourcesProvider
import com.zenretra.expensetracker.domain.reminder.CancelReminder
import com.zenretra.expensetracker.domain.reminder.SetupReminder
import com.zenretra.expensetracker.domain.reminder.UpdateReminder
import com.zenretra.expensetracker.presentation.reminder.ReminderManager
import com.zenretra.expensetracker.presentation.settings.SettingsSharedViewModel
import com.zenretra.expensetracker.presentation.settings.SettingsViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * Name of the private preferences file; renaming it starts with an empty file and leaves saved
 * values behind.
 */
const val APP_PREFS_NAME = "app_prefs"

val appModule = module {

    single<SharedPreferences> {
        androidContext().getSharedPreferences(APP_PREFS_NAME, Context.MODE_PRIVATE)
    }

    single {
        SettingsPreferences(
            androidContext(),
            get(),
            get()
        )
    }

    single { AppDatabase.create(androidContext()) }
    // Each DAO comes from the single AppDatabase, so all of them share one database instance.
    single { get<AppDatabase>().categoriesDao() }
    single { get<AppDatabase>().transactionsDao() }
    single { get<AppDatabase>().accountsDao() }

    single<AppDataSource> { AppRepository(get()) }

    single { LocalResourcesProvider(androidContext()) }
    single<CheckFirstRun> { CheckFirstRun(androidContext(), get(), get(), get(), get(), get()) }
    single { ReminderManager(androidContext()) }

    single { SetupReminder(get(), get()) }
    single { UpdateReminder(get(), get()) }
    single { CancelReminder(get(), get()) }

    // A viewModel declaration yields an instance per owner, unlike the single declarations above.
    viewModel { SettingsViewModel(get(), get(), get(), get(), get()) }
    viewModel { SettingsSharedViewModel() }
}
