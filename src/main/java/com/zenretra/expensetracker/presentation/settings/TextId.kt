/*
 * Names the plain text rows; Text rows are matched by this id.
 */
package com.zenretra.expensetracker.presentation.settings

enum class TextId {
    RATE,
    WRITE_TO_US,
    SHARE
}
