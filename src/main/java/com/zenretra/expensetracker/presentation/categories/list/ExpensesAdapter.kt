/*
 * Replaces the expense list with a new snapshot and animates only the differences.
 */
package com.zenretra.expensetracker.presentation.categories.list

import androidx.recyclerview.widget.DiffUtil
import com.zenretra.expensetracker.base.adapter.BaseDelegationAdapter

class ExpensesAdapter : BaseDelegationAdapter<Any>() {
    fun notifyChanges(newList: List<Any>) {
        // The diff is computed before items is cleared, because the callback reads that same list.
        val result = DiffUtil.calculateDiff(CategoriesDiffCallback(items, newList))

        items.clear()
        items.addAll(newList)
        result.dispatchUpdatesTo(this)
    }
}
