/*
 * Contract for suspend category storage: reads split into active, archived and full lists, plus
 * add, update, delete and clear.
 */
package com.zenretra.expensetracker.domain.categories

interface CategoriesDataSource {
    suspend fun getActive(): List<Category>

    suspend fun getAll(): List<Category>

    suspend fun get(id: Long): Category

    suspend fun getArchived(): List<Category>

    suspend fun add(category: Category): Long

    suspend fun add(categories: List<Category>)

    /**
     * Unlike the other add overloads, builds the category from only a name and type and returns
     * the full Category.
     */
    suspend fun add(name: String, type: CategoryType): Category

    suspend fun update(category: Category)

    suspend fun delete(category: Category)

    suspend fun clear()

}
