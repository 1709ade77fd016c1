/*
 * Row models for an account list: Regular and Savings rows pair an account with its currency, and
 * NewAccount is one shared object.
 */
package com.zenretra.expensetracker.presentation.accounts.list

import com.zenretra.expensetracker.domain.accounts.Account
import com.zenretra.expensetracker.domain.models.Currency

sealed class Item {
    class Title(val nameRes: Int)
    class Regular(val account: Account, val currency: Currency) : Item()
    class Savings(val account: Account, val currency: Currency) : Item()
    object NewAccount : Item()
}
