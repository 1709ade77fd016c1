// Stand-in for AppMetrica's YandexMetrica, because the served SDK refuses the code's placeholder
// key at activate, which stops the app's start, and no key can be had: it sends nothing anywhere
// and only keeps what it is given, for tests to read.
package com.yandex.metrica

import android.app.Application
import android.content.Context

object YandexMetrica {

    class ReportedEvent(val eventName: String, val attributes: Map<String, Any>?)

    class ReportedError(val message: String, val error: Throwable?)

    var config: YandexMetricaConfig? = null
        private set

    var isActivityAutoTrackingEnabled: Boolean = false
        private set

    val reportedEvents: MutableList<ReportedEvent> = mutableListOf()

    val reportedErrors: MutableList<ReportedError> = mutableListOf()

    @JvmStatic
    fun activate(context: Context, config: YandexMetricaConfig) {
        this.config = config
    }

    @JvmStatic
    fun enableActivityAutoTracking(application: Application) {
        isActivityAutoTrackingEnabled = true
    }

    @JvmStatic
    fun reportEvent(eventName: String, attributes: Map<String, Any>?) {
        reportedEvents.add(ReportedEvent(eventName, attributes))
    }

    @JvmStatic
    fun reportError(message: String, error: Throwable?) {
        reportedErrors.add(ReportedError(message, error))
    }
}
