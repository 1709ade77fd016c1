/*
 * Replaces the adapter's rows, and animates only what differs by diffing the old list against the
 * new one.
 */
package com.zenretra.expensetracker.presentation.accounts.list

import androidx.recyclerview.widget.DiffUtil
import com.zenretra.expensetracker.base.adapter.BaseDelegationAdapter

class AccountsAdapter: BaseDelegationAdapter<Any>() {
	fun notifyChanges(newList: List<Any>){
		// The diff must be computed before items is cleared, because the callback reads that same
		// list as the old one.
		val diffResult = DiffUtil.calculateDiff(AccountsDiffCallback(items, newList))
		items.clear()
		items.addAll(newList)
		diffResult.dispatchUpdatesTo(this)
	}
}
