/*
 * Fans each analytics event and error report out to every registered sender, in registration
 * order; with no sender registered, these calls do nothing.
 */
package com.zenretra.expensetracker.presentation.analytics

object Analytics {

    /**
     * A plain list, so registering the same sender twice makes it receive each event twice.
     */
    private val senders: MutableList<AnalyticsSender> = mutableListOf()

    fun register(sender: AnalyticsSender) {
        senders.add(sender)
    }

    fun sendEvent(event: AnalyticsEvent) {
        senders.forEach { sender ->
            sender.sendEvent(event)
        }
    }

    fun report(error: Throwable) {
        senders.forEach { sender ->
            sender.report(error)
        }
    }

    fun report(message: String, error: Throwable) {
        senders.forEach { sender ->
            sender.report(message, error)
        }
    }
}
