/*
 * Sample event whose parameters are the map passed in, under a fixed action.
 */
package com.zenretra.expensetracker.presentation.analytics

class EventWithDataExample(val data: Map<String, Any>) : AnalyticsEvent() {

    override val action: String = "event_with_data_example"

    override val params: Map<String, Any> = data
}
