/*
 * Use case that passes the given category straight to the data source's delete call, adding no
 * checks of its own.
 */
package com.zenretra.expensetracker.domain.categories

import com.zenretra.expensetracker.domain.InputUseCase

class DeleteCategory(
    private val categoriesDataSource: CategoriesDataSource
) : InputUseCase<DeleteCategory.Params> {
    override suspend fun execute(params: Params) {
        categoriesDataSource.delete(params.category)
    }

    class Params(
        val category: Category
    )
}
