package com.zenretra.expensetracker.presentation.categories.list

import com.zenretra.expensetracker.domain.accounts.Account
import com.zenretra.expensetracker.domain.categories.Category
import com.zenretra.expensetracker.domain.categories.CategoryType

/**
 * This is not a data class, so two instances compare by identity only.
 */
class DefaultAccountResult(val type: CategoryType, val category: Category, val account: Account)
