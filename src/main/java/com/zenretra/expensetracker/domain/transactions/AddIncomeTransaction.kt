/*
 * Records an income by passing the category, destination account, amount, date-time and note
 * directly to the transactions data source. It returns the Transaction that the data source
 * creates.
 */
package com.zenretra.expensetracker.domain.transactions

import com.zenretra.expensetracker.domain.InputOutputUseCase
import com.zenretra.expensetracker.domain.accounts.Account
import com.zenretra.expensetracker.domain.categories.Category
import java.time.LocalDateTime

class AddIncomeTransaction(
    private val transactionsDataSource: TransactionsDataSource
) : InputOutputUseCase<AddIncomeTransaction.Params, Transaction> {

    override suspend fun execute(params: Params): Transaction =
        transactionsDataSource.addIncome(
            category = params.category,
            accountTo = params.accountTo,
            amount = params.amount,
            localDateTime = params.localDateTime,
            note = params.note
        )

    /**
     * Holds the input for one income. The values reach the data source unchanged, and this class
     * checks none of them.
     */
    class Params(
        val category: Category,
        val accountTo: Account,
        val amount: Double,
        val localDateTime: LocalDateTime,
        val note: String
    )
}
