package com.zenretra.expensetracker.presentation.analytics

class EventWithDataExample(val data: Map<String, Any>) : AnalyticsEvent() {

    override val action: String = "event_with_data_example"

    /**
     * Exposes the given map as params, so its entries travel with the event.
     */
    override val params: Map<String, Any> = data
}
