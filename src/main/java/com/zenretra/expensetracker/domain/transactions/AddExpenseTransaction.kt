/*
 * Records an expense by passing the category, source account, amount, date-time and note directly
 * to the transactions data source. It returns the Transaction that the data source creates.
 */
package com.zenretra.expensetracker.domain.transactions

import com.zenretra.expensetracker.domain.InputOutputUseCase
import com.zenretra.expensetracker.domain.accounts.Account
import com.zenretra.expensetracker.domain.categories.Category
import java.time.LocalDateTime

class AddExpenseTransaction(
    private val transactionsDataSource: TransactionsDataSource
) : InputOutputUseCase<AddExpenseTransaction.Params, Transaction> {

    override suspend fun execute(params: Params): Transaction =
        transactionsDataSource.addExpense(
            category = params.category,
            accountFrom = params.accountFrom,
            amount = params.amount,
            localDateTime = params.localDateTime,
            note = params.note
        )

    /**
     * Holds the input for one expense. The values reach the data source unchanged, and this class
     * checks none of them.
     */
    class Params(
        val category: Category,
        val accountFrom: Account,
        val amount: Double,
        val localDateTime: LocalDateTime,
        val note: String
    )
}
