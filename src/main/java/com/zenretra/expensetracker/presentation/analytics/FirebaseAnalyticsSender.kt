package com.zenretra.expensetracker.presentation.analytics

import android.app.Application
import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics

class FirebaseAnalyticsSender(app: Application) : AnalyticsSender {

    private val firebaseAnalytics = FirebaseAnalytics.getInstance(app)

    override fun sendEvent(event: AnalyticsEvent) {
        firebaseAnalytics.logEvent(event.action, event.params?.toBundle())
    }

    override fun report(error: Throwable) {
        // Reported without a message, an error goes out under the fixed "Unknown error" label.
        report("Unknown error", error)
    }

    /**
     * Analytics has no error API, so errors go out as an event ("error" itself is reserved).
     */
    override fun report(message: String, error: Throwable) {
        val params = mapOf(
            "message" to message,
            "error" to error.toString()
        )
        firebaseAnalytics.logEvent(ERROR_EVENT, params.toBundle())
    }

    /**
     * Analytics takes text, whole and decimal numbers; anything else is sent as its text.
     */
    private fun Map<String, Any>.toBundle(): Bundle {
        val bundle = Bundle()
        forEach { (key, value) ->
            when (value) {
                is Int -> bundle.putLong(key, value.toLong())
                is Long -> bundle.putLong(key, value)
                is Float -> bundle.putDouble(key, value.toDouble())
                is Double -> bundle.putDouble(key, value)
                else -> bundle.putString(key, value.toString().take(MAX_VALUE_LENGTH))
            }
        }
        return bundle
    }

    companion object {
        private const val ERROR_EVENT = "error_report"
        private const val MAX_VALUE_LENGTH = 100
    }
}
