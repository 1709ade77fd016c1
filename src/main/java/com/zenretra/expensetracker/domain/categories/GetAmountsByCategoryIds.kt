package com.zenretra.expensetracker.domain.categories

import com.zenretra.expensetracker.domain.InputOutputUseCase
import com.zenretra.expensetracker.domain.transactions.TransactionsDataSource

class GetAmountsByCategoryIds(
    private val transactionsDataSource: TransactionsDataSource
) : InputOutputUseCase<GetAmountsByCategoryIds.Params, Map<Long, Double>> {
    /**
     * Uses the transactions data source, not categories; returns amounts as a map from Long id to
     * Double.
     */
    override suspend fun execute(params: Params): Map<Long, Double> {
        return transactionsDataSource.getAmountsByCategoryIds(params.ids)
    }

    class Params(
        val ids: List<Long>
    )
}
