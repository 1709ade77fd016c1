/*
 * Models each settings row as one sealed subtype, so the diff callback can match rows by kind and
 * by their enum id.
 */
package com.zenretra.expensetracker.presentation.settings

import androidx.annotation.StringRes
import java.time.LocalTime

sealed class Item {
    data class Title(@StringRes val titleRes: Int): Item()
    /**
     * Premium is a singleton, so any two Premium rows match in both diff checks.
     */
    object Premium: Item()
    data class Text(val textId: TextId, val title: String): Item()
    data class TextWithDesc(
        val textWithDescId: TextWithDescId,
        val title: String,
        val description: String,
        val needPremium: Boolean = false): Item()
    data class TextWithDescAndSwitch(
        val textWithDescAndSwitchId: TextWithDescAndSwitchId,
        val title: String,
        val localTime: LocalTime,
        val isChecked: Boolean): Item()
}
