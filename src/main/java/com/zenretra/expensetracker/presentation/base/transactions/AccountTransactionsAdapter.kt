/*
 * Delegation adapter over mixed transaction rows that replaces its whole list and animates only
 * the differences.
 */
package com.zenretra.expensetracker.presentation.base.transactions

import androidx.recyclerview.widget.DiffUtil

import com.zenretra.expensetracker.base.adapter.BaseDelegationAdapter

class AccountTransactionsAdapter : BaseDelegationAdapter<Any>() {

    fun notifyChanges(newList: List<Any>) {
        // The diff must run before items is cleared, because the callback holds this same list as
        // its old list; dispatching comes after the swap so rebinding reads the new rows.
        val result = DiffUtil.calculateDiff(AccountTransactionsDiffCallback(items, newList))
        items.clear()
        items.addAll(newList)
        result.dispatchUpdatesTo(this)
    }
}
