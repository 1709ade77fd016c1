/*
 * Replaces the settings rows and tells the list which rows changed.
 */
package com.zenretra.expensetracker.presentation.settings

import androidx.recyclerview.widget.DiffUtil

import com.zenretra.expensetracker.base.adapter.BaseDelegationAdapter

internal class SettingsAdapter : BaseDelegationAdapter<Any>() {

    fun notifyChanges(newList: List<Any>){
        // The diff is taken before items is cleared; after the clear it would compare against an
        // empty list.
        val result = DiffUtil.calculateDiff(SettingsDiffCallback(items, newList))
        items.clear()
        items.addAll(newList)
        result.dispatchUpdatesTo(this)
    }

}
