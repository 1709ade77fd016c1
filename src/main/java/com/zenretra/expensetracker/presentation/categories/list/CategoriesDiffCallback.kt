/*
 * Compares two snapshots of the mixed category list for DiffUtil. Category rows match by category
 * id, and any two new-category rows count as the same slot. Any other item, or a pair of different
 * types, counts as a different item.
 */
package com.zenretra.expensetracker.presentation.categories.list

import androidx.recyclerview.widget.DiffUtil

class CategoriesDiffCallback(
    private val oldList: List<Any>,
    private val newList: List<Any>
) : DiffUtil.Callback() {
    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val old = oldList[oldItemPosition]
        val new = newList[newItemPosition]

        return when {
            old is CategoryDelegate.Item && new is CategoryDelegate.Item -> {
                old.category.id == new.category.id
            }
            old is NewCategoryDelegate.Item && new is NewCategoryDelegate.Item -> true
            else -> false
        }
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val old = oldList[oldItemPosition]
        val new = newList[newItemPosition]

        return when {
            // Data class equality compares both the category and the amount, so a changed total
            // alone marks the row as changed.
            old is CategoryDelegate.Item && new is CategoryDelegate.Item -> old == new
            old is NewCategoryDelegate.Item && new is NewCategoryDelegate.Item ->
                old.categoryType == new.categoryType
            else -> false
        }
    }

    /**
     * Returning a non-null payload for every changed item lets RecyclerView rebind the existing
     * holder in place instead of running a full change animation.
     */
    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        return Unit
    }
}
