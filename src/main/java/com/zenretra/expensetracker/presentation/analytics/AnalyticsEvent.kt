/*
 * Base for events: a required action name plus optional parameters, which default to null.
 */
package com.zenretra.expensetracker.presentation.analytics

abstract class AnalyticsEvent {
    open val params: Map<String, Any>? = null

    abstract val action: String
}
