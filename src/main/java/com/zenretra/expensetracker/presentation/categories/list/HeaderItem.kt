package com.zenretra.expensetracker.presentation.categories.list

import com.zenretra.expensetracker.domain.models.Color

/**
 * CategoriesDiffCallback has no case for this class, so a header never matches itself across
 * updates.
 */
class HeaderItem(
    val color: Color,
    val amount: Double
)
