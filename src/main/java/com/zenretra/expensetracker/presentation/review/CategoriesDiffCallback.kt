/*
 * Compares the old and new review lists for DiffUtil. Only pairs of Item entries can match: by
 * category id for identity and by data-class equality for contents. Any non-Item entry is treated
 * as removed and inserted again.
 */
package com.zenretra.expensetracker.presentation.review

import androidx.recyclerview.widget.DiffUtil

class CategoriesDiffCallback(private val oldList: List<Any>, private val newList: List<Any>): DiffUtil.Callback() {

    override fun getOldListSize(): Int {
        return oldList.size
    }

    override fun getNewListSize(): Int {
        return newList.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition] is CategoriesDelegate.Item && newList[newItemPosition] is CategoriesDelegate.Item &&
                (oldList[oldItemPosition] as CategoriesDelegate.Item).category.id == (newList[newItemPosition] as CategoriesDelegate.Item).category.id
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition] is CategoriesDelegate.Item && newList[newItemPosition] is CategoriesDelegate.Item &&
                oldList[oldItemPosition] == newList[newItemPosition]
    }

    /**
     * Unit is a non-null payload, so changed rows get a partial bind instead of a full rebind.
     */
    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        return Unit
    }

}
