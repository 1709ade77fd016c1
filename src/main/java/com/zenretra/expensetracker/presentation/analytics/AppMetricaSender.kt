/*
 * Sends events and errors to AppMetrica. Constructing an instance activates the library for the
 * given application and turns on automatic activity tracking, so nothing reaches AppMetrica until
 * one exists.
 */
package com.zenretra.expensetracker.presentation.analytics

import android.app.Application

import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.YandexMetricaConfig

class AppMetricaSender(app: Application) : AnalyticsSender {

    private val apiKey = "YOUR_APPMETRICA_API_KEY"

    init {
        val config = YandexMetricaConfig.newConfigBuilder(apiKey).build()
        YandexMetrica.activate(app, config)
        YandexMetrica.enableActivityAutoTracking(app)
    }

    override fun sendEvent(event: AnalyticsEvent) {
        // The action becomes the event name and params go as its attributes, null when the event
        // sets none.
        YandexMetrica.reportEvent(event.action, event.params)
    }

    override fun report(error: Throwable) {
        // Reported without a message, an error goes out under the fixed "Unknown error" label.
        report("Unknown error", error)
    }

    override fun report(message: String, error: Throwable) {
        YandexMetrica.reportError(message, error)
    }
}
