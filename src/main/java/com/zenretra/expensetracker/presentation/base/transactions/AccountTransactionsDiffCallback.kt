/*
 * Tells DiffUtil how two lists of transaction rows relate: rows of different kinds never match,
 * transaction rows match by transaction id, and contents are compared with equals.
 */
package com.zenretra.expensetracker.presentation.base.transactions

import androidx.recyclerview.widget.DiffUtil

class AccountTransactionsDiffCallback(
    private val oldList: List<Any>,
    private val newList: List<Any>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int = newList.size

    /**
     * For example, an old Expense with id 5 and a new Expense with id 5 are the same item even if
     * the amount changed, while an Expense and an Income that both have id 5 are not.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]

        return when {
            // Any two date rows count as the same item, so a changed date is treated as a content
            // change in place rather than a removal and an insertion.
            oldItem is Item.Date && newItem is Item.Date -> true
            oldItem is Item.Expense && newItem is Item.Expense ->
                oldItem.transaction.id == newItem.transaction.id
            oldItem is Item.Income && newItem is Item.Income ->
                oldItem.transaction.id == newItem.transaction.id
            oldItem is Item.Transfer && newItem is Item.Transfer ->
                oldItem.transaction.id == newItem.transaction.id
            else -> false
        }
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]

        return when {
            // Reached only for pairs that areItemsTheSame accepted, so equals here decides whether
            // the row is rebound.
            oldItem is Item.Date && newItem is Item.Date -> oldItem == newItem
            oldItem is Item.Expense && newItem is Item.Expense -> oldItem == newItem
            oldItem is Item.Income && newItem is Item.Income -> oldItem == newItem
            oldItem is Item.Transfer && newItem is Item.Transfer -> oldItem == newItem
            else -> false
        }
    }

    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int) {
    }
}
