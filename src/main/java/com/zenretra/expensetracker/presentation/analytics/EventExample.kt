/*
 * Sample event with a fixed action name and no parameters.
 */
package com.zenretra.expensetracker.presentation.analytics

class EventExample : AnalyticsEvent() {

    override val action: String = "event_example"
}
