/*
 * Returns the list of transactions that the data source finds for a category id. The id is passed
 * through unchanged, and no filtering happens here.
 */
package com.zenretra.expensetracker.domain.transactions

import com.zenretra.expensetracker.domain.InputOutputUseCase

class GetTransactionsByCategory(
    private val transactionsDataSource: TransactionsDataSource
) : InputOutputUseCase<GetTransactionsByCategory.Params, List<Transaction>> {

    override suspend fun execute(params: Params): List<Transaction> =
        transactionsDataSource.getByCategory(params.id)

    class Params(val id: Long)
}
