package com.zenretra.expensetracker.domain.transactions

import com.zenretra.expensetracker.domain.InputUseCase

class UpdateTransaction constructor(private val transactionsDataSource: TransactionsDataSource) : InputUseCase<UpdateTransaction.Params> {

    class Params(
        val transaction: Transaction
    )

    /**
     * The transaction is passed straight to the data source without any checks.
     */
    override suspend fun execute(params: Params) {
        transactionsDataSource.update(params.transaction)
    }

}
