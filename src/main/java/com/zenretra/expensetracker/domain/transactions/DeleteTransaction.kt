/*
 * Deletes the given transaction through the transactions data source, passing the whole
 * Transaction object rather than just an id.
 */
package com.zenretra.expensetracker.domain.transactions

import com.zenretra.expensetracker.domain.InputUseCase

class DeleteTransaction(
    private val transactionsDataSource: TransactionsDataSource
) : InputUseCase<DeleteTransaction.Params> {

    override suspend fun execute(params: Params) {
        transactionsDataSource.delete(params.transaction)
    }

    class Params(val transaction: Transaction)
}
