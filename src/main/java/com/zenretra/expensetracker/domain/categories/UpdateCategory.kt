/*
 * Use case that hands the given category to the data source's update call, with no checks or
 * changes of its own.
 */
package com.zenretra.expensetracker.domain.categories

import com.zenretra.expensetracker.domain.InputUseCase

class UpdateCategory(
    private val categoriesDataSource: CategoriesDataSource
) : InputUseCase<UpdateCategory.Params> {
    override suspend fun execute(params: Params) {
        categoriesDataSource.update(params.category)
    }

    class Params(
        val category: Category
    )
}
