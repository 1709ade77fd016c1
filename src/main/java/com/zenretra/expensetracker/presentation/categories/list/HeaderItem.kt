/*
 * Pairs a color with an amount for a header entry.
 */
package com.zenretra.expensetracker.presentation.categories.list

import com.zenretra.expensetracker.domain.models.Color

class HeaderItem(
    val color: Color,
    val amount: Double
)
