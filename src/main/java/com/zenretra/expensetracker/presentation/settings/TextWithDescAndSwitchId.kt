/*
 * Ids for switch rows; REMINDER is the only value.
 */
package com.zenretra.expensetracker.presentation.settings

enum class TextWithDescAndSwitchId {
    REMINDER
}
