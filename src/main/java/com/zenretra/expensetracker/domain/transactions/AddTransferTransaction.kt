/*
 * Records a transfer of an amount from one account to another by handing every field to the data
 * source. Unlike the expense and income use cases, it returns nothing.
 */
package com.zenretra.expensetracker.domain.transactions

import com.zenretra.expensetracker.domain.InputUseCase
import com.zenretra.expensetracker.domain.accounts.Account
import java.time.LocalDateTime

class AddTransferTransaction(
    private val transactionsDataSource: TransactionsDataSource
) : InputUseCase<AddTransferTransaction.Params> {

    override suspend fun execute(params: Params) {
        transactionsDataSource.addTransfer(accountFrom = params.accountFrom,
            accountTo = params.accountTo,
            amount = params.amount,
            localDateTime = params.localDateTime,
            note = params.note)
    }

    /**
     * Both accounts are passed as given, in from-then-to order.
     */
    class Params(
        val accountFrom: Account,
        val accountTo: Account,
        val amount: Double,
        val localDateTime: LocalDateTime,
        val note: String
    )
}
