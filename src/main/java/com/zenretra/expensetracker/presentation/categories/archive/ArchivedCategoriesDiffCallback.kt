/*
 * Tells DiffUtil how two lists of title rows and category rows relate.
 */
package com.zenretra.expensetracker.presentation.categories.archive

import androidx.recyclerview.widget.DiffUtil

class ArchivedCategoriesDiffCallback(
    private val oldList: List<Any>,
    private val newList: List<Any>
) : DiffUtil.Callback() {

    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int) {
    }

    override fun getOldListSize() = oldList.size

    override fun getNewListSize() = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]
        // Since && binds before ||, any two title rows count as the same row, category rows match
        // by category id, and a title row never matches a category row.
        return oldItem is TitleDelegate.Item && newItem is TitleDelegate.Item || oldItem is CategoryDelegate.Item && newItem is CategoryDelegate.Item && oldItem.category.id == newItem.category.id
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]
        // Matched rows count as unchanged only when equals holds, so a category row with the same
        // id but unequal content is rebound.
        return oldItem is TitleDelegate.Item && newItem is TitleDelegate.Item && oldItem == newItem || oldItem is CategoryDelegate.Item && newItem is CategoryDelegate.Item && oldItem == newItem
    }
}
