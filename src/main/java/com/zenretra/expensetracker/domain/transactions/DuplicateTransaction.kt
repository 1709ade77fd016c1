/*
 * Asks the data source to duplicate the given transaction and returns the Long value that the data
 * source reports for it.
 */
package com.zenretra.expensetracker.domain.transactions

import com.zenretra.expensetracker.domain.InputOutputUseCase

class DuplicateTransaction(
    private val transactionsDataSource: TransactionsDataSource
) : InputOutputUseCase<DuplicateTransaction.Params, Long> {

    override suspend fun execute(params: Params): Long {
        return transactionsDataSource.duplicate(params.transaction)
    }

    class Params(val transaction: Transaction)
}
