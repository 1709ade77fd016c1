/*
 * Returns the list of transactions that the data source finds for an account id. The id is passed
 * through unchanged, and no filtering happens here.
 */
package com.zenretra.expensetracker.domain.transactions

import com.zenretra.expensetracker.domain.InputOutputUseCase

class GetTransactionsByAccount(
    private val transactionsDataSource: TransactionsDataSource
) : InputOutputUseCase<GetTransactionsByAccount.Params, List<Transaction>> {

    override suspend fun execute(params: Params): List<Transaction> =
        transactionsDataSource.getByAccount(params.id)

    class Params(val id: Long)
}
