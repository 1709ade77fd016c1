/*
 * Looks up one transaction by its Long id through the data source. The result is nullable, so
 * callers must handle a missing transaction.
 */
package com.zenretra.expensetracker.domain.transactions

import com.zenretra.expensetracker.domain.InputOutputUseCase

class GetTransaction(
    private val transactionsDataSource: TransactionsDataSource
) : InputOutputUseCase<GetTransaction.Params, Transaction?> {

    override suspend fun execute(params: Params): Transaction? =
        transactionsDataSource.get(params.id)

    class Params(val id: Long)
}
