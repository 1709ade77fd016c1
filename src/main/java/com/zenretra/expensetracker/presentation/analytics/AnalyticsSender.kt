/*
 * Contract for a backend that receives events and errors, with or without a message.
 */
package com.zenretra.expensetracker.presentation.analytics

interface AnalyticsSender {

    fun sendEvent(event: AnalyticsEvent)

    fun report(error: Throwable)

    fun report(message: String, error: Throwable)
}
