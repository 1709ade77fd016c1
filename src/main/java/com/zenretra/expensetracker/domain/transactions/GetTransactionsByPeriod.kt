/*
 * Returns the transactions that the data source selects for a PeriodType. Only the period type is
 * passed, so any date range is worked out by the data source, not in this class.
 */
package com.zenretra.expensetracker.domain.transactions

import com.zenretra.expensetracker.domain.InputOutputUseCase
import com.zenretra.expensetracker.presentation.transactions.list.PeriodType

class GetTransactionsByPeriod(
    private val transactionsDataSource: TransactionsDataSource
) : InputOutputUseCase<GetTransactionsByPeriod.Params, List<Transaction>> {

    override suspend fun execute(params: Params): List<Transaction> =
        transactionsDataSource.getByPeriod(params.periodType)

    class Params(val periodType: PeriodType)
}
