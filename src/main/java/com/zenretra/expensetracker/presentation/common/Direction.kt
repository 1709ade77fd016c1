/*
 * Enum with exactly two values, FROM and TO.
 */
package com.zenretra.expensetracker.presentation.common

enum class Direction {
    FROM, TO;
}
