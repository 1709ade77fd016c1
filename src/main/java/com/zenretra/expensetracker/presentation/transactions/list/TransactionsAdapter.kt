/*
 * Replaces all rows at once: updateAll clears, refills and redraws every row, with no diffing.
 */
package com.zenretra.expensetracker.presentation.transactions.list

import com.zenretra.expensetracker.base.adapter.BaseDelegationAdapter

class TransactionsAdapter : BaseDelegationAdapter<Any>() {

    fun updateAll(newList: List<Any>) {
        items.clear()
        items.addAll(newList)
        notifyDataSetChanged()
    }
}
