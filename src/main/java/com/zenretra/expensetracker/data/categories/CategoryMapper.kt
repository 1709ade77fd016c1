/*
 * Converts categories between the domain model and the database row. The currency is not stored on
 * the row, so it is supplied when reading, and the image is split into separate icon and color
 * columns.
 */
package com.zenretra.expensetracker.data.categories

import com.zenretra.expensetracker.data.db.categories.CategoryEntity
import com.zenretra.expensetracker.domain.categories.Category
import com.zenretra.expensetracker.domain.models.Currency
import com.zenretra.expensetracker.domain.models.Image

internal class CategoryMapper {

    fun toEntity(category: Category): CategoryEntity =
        CategoryEntity(
            id = category.id,
            name = category.name,
            type = category.type,
            icon = category.image.icon,
            color = category.image.color,
            isArchived = category.isArchived
        )

    /**
     * A row without an id maps to 0, so the domain category always has a non-null id.
     */
    fun toCategory(entity: CategoryEntity, currency: Currency): Category =
        Category(
            id = entity.id ?: 0,
            name = entity.name,
            type = entity.type,
            currency = currency,
            image = Image(
                icon = entity.icon,
                color = entity.color
            ),
            isArchived = entity.isArchived
        )

}
