/*
 * Blocking Room queries over the categories table; the active and archived lists split rows on the
 * isArchived flag.
 */
package com.zenretra.expensetracker.data.db.categories

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

@Dao
interface CategoriesDao {

    @Query("SELECT * FROM categories")
    fun getAll(): List<CategoryEntity>

    @Query("SELECT * FROM categories WHERE isArchived = 0")
    fun getAllActive(): List<CategoryEntity>

    @Query("SELECT * FROM categories WHERE isArchived = 1")
    fun getAllArchived(): List<CategoryEntity>

    @Query("DELETE FROM categories")
    fun clear()

    /**
     * Returns the generated row id; with the default abort strategy, inserting an id that already
     * exists throws.
     */
    @Insert
    fun insert(entity: CategoryEntity): Long

    @Insert
    fun insert(entities: List<CategoryEntity>)

    @Update
    fun update(entity: CategoryEntity)

    @Query("DELETE FROM categories WHERE id IS :id")
    fun delete(id: Long)

    @Query("SELECT * FROM categories WHERE id IS :id")
    fun get(id: Long): CategoryEntity

    /**
     * Missing ids are just absent, so the result can be shorter than ids.
     */
    @Query("SELECT * FROM categories WHERE id IN (:ids)")
    fun get(ids: List<Long>): List<CategoryEntity>
}
