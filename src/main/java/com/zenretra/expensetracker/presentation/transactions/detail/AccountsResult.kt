/*
 * Holds loaded accounts together with the Direction they were requested for, which is passed on to
 * the account picker.
 */
package com.zenretra.expensetracker.presentation.transactions.detail

import com.zenretra.expensetracker.domain.accounts.Account
import com.zenretra.expensetracker.presentation.common.Direction

class AccountsResult(
    val accounts: List<Account>,
    val direction: Direction
)
