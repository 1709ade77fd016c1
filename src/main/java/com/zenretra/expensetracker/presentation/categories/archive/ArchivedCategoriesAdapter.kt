/*
 * Delegation adapter for the archived list that swaps in new items and animates only the
 * differences.
 */
package com.zenretra.expensetracker.presentation.categories.archive

import androidx.recyclerview.widget.DiffUtil

import com.zenretra.expensetracker.base.adapter.BaseDelegationAdapter

class ArchivedCategoriesAdapter : BaseDelegationAdapter<Any>() {
    fun notifyChanges(newList: List<Any>) {
        // The diff must finish before the clear, because the callback holds this same items list.
        val result = DiffUtil.calculateDiff(ArchivedCategoriesDiffCallback(items, newList))
        items.clear()
        items.addAll(newList)
        result.dispatchUpdatesTo(this)
    }
}
