package com.zenretra.expensetracker.base.event

import androidx.lifecycle.Observer

/**
 * Calls the block once per event. It reads the handled flag rather than a null result, so a null
 * content (an error without a message) still reaches the block.
 */
class EventObserver<T>(private val onEventUnhandledContent: (T) -> Unit) : Observer<Event<T>> {

    override fun onChanged(event: Event<T>) {
        if (!event.hasBeenHandled) {
            event.getContentIfNotHandled()
            onEventUnhandledContent(event.peekContent())
        }
    }
}
