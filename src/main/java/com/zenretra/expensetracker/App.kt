/*
 * Starts the process-wide services when Android creates the app. Koin dependency injection is
 * started with the application context and four modules, and then two analytics senders are
 * registered with the shared Analytics object.
 */
package com.zenretra.expensetracker

import android.app.Application
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import com.zenretra.expensetracker.di.accountsModule
import com.zenretra.expensetracker.di.appModule
import com.zenretra.expensetracker.di.categoriesModule
import com.zenretra.expensetracker.di.transactionsModule
import com.zenretra.expensetracker.presentation.analytics.Analytics
import com.zenretra.expensetracker.presentation.analytics.AppMetricaSender
import com.zenretra.expensetracker.presentation.analytics.FirebaseAnalyticsSender

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        setupTimber()
        setupKoinDI()
        setupAnalytics()
    }

    private fun setupTimber() {
    }

    private fun setupKoinDI() {
        // Koin allows only one startKoin per process, and onCreate runs once per process, so that
        // rule holds.
        startKoin {
            // This makes the Application available to module definitions through androidContext().
            androidContext(this@App)
            modules(
                appModule,
                categoriesModule,
                accountsModule,
                transactionsModule
            )
        }
    }

    private fun setupAnalytics() {
        Analytics.register(FirebaseAnalyticsSender(this@App))
        Analytics.register(AppMetricaSender(this))
    }
}
