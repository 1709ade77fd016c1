/*
 * Swaps in a new income list snapshot, animating only the changed rows.
 */
package com.zenretra.expensetracker.presentation.categories.list

import androidx.recyclerview.widget.DiffUtil
import com.zenretra.expensetracker.base.adapter.BaseDelegationAdapter

class IncomesAdapter : BaseDelegationAdapter<Any>() {
    fun notifyChanges(newList: List<Any>) {
        // The diff runs first, while items still holds the old entries the callback compares
        // against.
        val result = DiffUtil.calculateDiff(CategoriesDiffCallback(items, newList))

        items.clear()
        items.addAll(newList)
        result.dispatchUpdatesTo(this)
    }
}
