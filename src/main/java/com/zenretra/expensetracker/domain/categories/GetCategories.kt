/*
 * Use case with no input that returns the data source's full category list, applying no archive
 * filter here.
 */
package com.zenretra.expensetracker.domain.categories

import com.zenretra.expensetracker.domain.OutputUseCase

class GetCategories(
    private val categoriesDataSource: CategoriesDataSource
) : OutputUseCase<List<Category>> {
    override suspend fun execute(): List<Category> {
        return categoriesDataSource.getAll()
    }
}
