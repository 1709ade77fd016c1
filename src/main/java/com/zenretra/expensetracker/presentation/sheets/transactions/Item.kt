/*
 * Pairs a list of categories or accounts with the Direction slot it is meant for. The outer Item
 * class only groups the two.
 */
package com.zenretra.expensetracker.presentation.sheets.transactions

import com.zenretra.expensetracker.domain.accounts.Account
import com.zenretra.expensetracker.domain.categories.Category
import com.zenretra.expensetracker.presentation.common.Direction

class Item {

    class Categories(
        val categories: List<Category>,
        val direction: Direction,
    )

    class Accounts(
        val accounts: List<Account>,
        val direction: Direction,
    )
}
