package com.zenretra.expensetracker.presentation.categories.list

import com.zenretra.expensetracker.domain.accounts.Account
import com.zenretra.expensetracker.domain.categories.Category
import com.zenretra.expensetracker.domain.categories.CategoryType

/**
 * Immutable holder grouping a category type, a category and an account into one value.
 */
class DefaultAccountResult(val type: CategoryType, val category: Category, val account: Account)
