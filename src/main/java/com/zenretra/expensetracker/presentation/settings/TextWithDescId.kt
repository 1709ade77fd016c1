/*
 * Ids for rows with a description, matched across list updates.
 */
package com.zenretra.expensetracker.presentation.settings

enum class TextWithDescId {
    CURRENCY,
    DAY_OF_WEEK,
    DAY_OF_MONTH,
    VERSION
}
