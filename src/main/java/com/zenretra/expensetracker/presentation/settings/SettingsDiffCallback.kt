/*
 * Tells DiffUtil how two settings lists differ. Two rows are the same item when their Item subtype
 * matches and, where the row carries an enum id, the ids match. Their contents are the same when
 * the data classes are equal. An element that is not an Item never matches, so it is always
 * treated as removed and re-added.
 */
package com.zenretra.expensetracker.presentation.settings

import androidx.recyclerview.widget.DiffUtil

internal class SettingsDiffCallback(
    private val oldList: List<Any>,
    private val newList: List<Any>): DiffUtil.Callback() {

    override fun getOldListSize() = oldList.size

    override fun getNewListSize() = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]

        // Any Title matches any other Title, so Title(a) replaced by Title(b) at one position is
        // one changed row, not a removal plus an insert.
        return (oldItem is Item.Title && newItem is Item.Title)
                || (oldItem is Item.Premium && newItem is Item.Premium)
                || (oldItem is Item.TextWithDesc && newItem is Item.TextWithDesc && oldItem.textWithDescId == newItem.textWithDescId)
                || (oldItem is Item.TextWithDescAndSwitch && newItem is Item.TextWithDescAndSwitch && oldItem.textWithDescAndSwitchId == newItem.textWithDescAndSwitchId)
                || (oldItem is Item.Text && newItem is Item.Text && oldItem.textId == newItem.textId)
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]

        // Data-class equals compares every field, so a new localTime or isChecked on the REMINDER
        // row marks it changed.
        return (oldItem is Item.Title && newItem is Item.Title && oldItem == newItem)
                || (oldItem is Item.Premium && newItem is Item.Premium && oldItem == newItem)
                || (oldItem is Item.TextWithDesc && newItem is Item.TextWithDesc && oldItem == newItem)
                || (oldItem is Item.TextWithDescAndSwitch && newItem is Item.TextWithDescAndSwitch && oldItem == newItem)
                || (oldItem is Item.Text && newItem is Item.Text && oldItem == newItem)
    }

    // No partial-update payload; always returns Unit
    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int) {

    }

}
