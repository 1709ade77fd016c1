/*
 * Forwards the given transaction unchanged to the data source's update and adds no checks of its
 * own.
 */
package com.zenretra.expensetracker.domain.transactions

import com.zenretra.expensetracker.domain.InputUseCase

class UpdateTransaction(private val transactionsDataSource: TransactionsDataSource) : InputUseCase<UpdateTransaction.Params> {

    class Params(
        val transaction: Transaction
    )

    override suspend fun execute(params: Params) {
        transactionsDataSource.update(params.transaction)
    }

}
