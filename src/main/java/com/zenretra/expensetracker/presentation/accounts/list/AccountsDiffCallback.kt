/*
 * Tells DiffUtil how two lists of account rows differ. Title and NewAccount rows match any row of
 * the same kind. Regular and Savings rows match by account id, and they count as unchanged only
 * when their accounts are equal.
 */
package com.zenretra.expensetracker.presentation.accounts.list

import androidx.recyclerview.widget.DiffUtil

class AccountsDiffCallback (private val oldList: List<Any>, private val newList: List<Any>) : DiffUtil.Callback() {

    override fun getOldListSize() = oldList.size

    override fun getNewListSize() = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val old = oldList[oldItemPosition]
        val new = newList[newItemPosition]
        // For example, a Regular row for account 5 whose other fields changed matches here but
        // fails areContentsTheSame, so it is redrawn in place rather than removed and inserted
        // again. A Regular and a Savings row never match, even when they share an id.
        return (old is Item.Title && new is Item.Title) ||
                (old is Item.Regular && new is Item.Regular && old.account.id == new.account.id) ||
                (old is Item.Savings && new is Item.Savings && old.account.id == new.account.id) ||
                (old is Item.NewAccount && new is Item.NewAccount)
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val old = oldList[oldItemPosition]
        val new = newList[newItemPosition]
        return (old is Item.Title && new is Item.Title) ||
                (old is Item.Regular && new is Item.Regular && old.account == new.account) ||
                (old is Item.Savings && new is Item.Savings && old.account == new.account) ||
                (old is Item.NewAccount && new is Item.NewAccount)
    }

    // No payload data; callers receive Unit
    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int) {}
}
