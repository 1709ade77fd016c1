/*
 * Maps category kinds to numeric ids; parse returns EXPENSE for any unmatched id, for example 3.
 */
package com.zenretra.expensetracker.domain.categories

enum class CategoryType(val id: Int) {
    EXPENSE(1),
    INCOME(2);

    companion object {
        fun parse(id: Int) = values().firstOrNull { it.id == id } ?: EXPENSE
    }
}
