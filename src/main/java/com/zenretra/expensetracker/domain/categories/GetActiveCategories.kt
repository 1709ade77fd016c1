package com.zenretra.expensetracker.domain.categories

import com.zenretra.expensetracker.domain.OutputUseCase

class GetActiveCategories(
    private val categoriesDataSource: CategoriesDataSource
) : OutputUseCase<List<Category>> {
    /**
     * Which categories count as active is decided by the data source.
     */
    override suspend fun execute(): List<Category> {
        return categoriesDataSource.getActive()
    }
}
