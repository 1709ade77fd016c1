/*
 * Failure kinds passed to BillingManager.Callback.onError, each with a message.
 */
package com.zenretra.expensetracker.presentation.billing

sealed class BillingError {
    class NotConnected(val message: String) : BillingError()
    class BillingNotReady(val message: String) : BillingError()
}
