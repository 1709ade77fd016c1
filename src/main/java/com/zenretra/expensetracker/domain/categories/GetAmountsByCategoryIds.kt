/*
 * Use case kept with categories but backed by the transactions data source. It passes the given
 * category ids through and returns a map from category id to a Double amount.
 */
package com.zenretra.expensetracker.domain.categories

import com.zenretra.expensetracker.domain.InputOutputUseCase
import com.zenretra.expensetracker.domain.transactions.TransactionsDataSource

class GetAmountsByCategoryIds(
    private val transactionsDataSource: TransactionsDataSource
) : InputOutputUseCase<GetAmountsByCategoryIds.Params, Map<Long, Double>> {
    override suspend fun execute(params: Params): Map<Long, Double> {
        return transactionsDataSource.getAmountsByCategoryIds(params.ids)
    }

    class Params(
        val ids: List<Long>
    )
}
