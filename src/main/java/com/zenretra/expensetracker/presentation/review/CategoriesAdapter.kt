/*
 * Keeps the review list rows and updates them by diffing the current items against the new list
 * with CategoriesDiffCallback.
 */
package com.zenretra.expensetracker.presentation.review

import androidx.recyclerview.widget.DiffUtil

import com.zenretra.expensetracker.base.adapter.BaseDelegationAdapter

class CategoriesAdapter: BaseDelegationAdapter<Any>() {
    fun notifyChanges(newList: List<Any>) {
        val result = DiffUtil.calculateDiff(CategoriesDiffCallback(items, newList))
        // The diff runs before clearing, because the callback reads the old items.
        items.clear()
        items.addAll(newList)
        result.dispatchUpdatesTo(this)
    }
}
