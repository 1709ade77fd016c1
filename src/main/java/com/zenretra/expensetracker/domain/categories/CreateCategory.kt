/*
 * Use case that creates a category from a name and type via the data source and returns the built
 * Category, not just an id.
 */
package com.zenretra.expensetracker.domain.categories

import com.zenretra.expensetracker.domain.InputOutputUseCase

class CreateCategory(
    private val categoriesDataSource: CategoriesDataSource
) : InputOutputUseCase<CreateCategory.Params, Category> {
    override suspend fun execute(params: Params): Category {
        return categoriesDataSource.add(params.name, params.type)
    }

    class Params(
        val name: String,
        val type: CategoryType
    )
}
