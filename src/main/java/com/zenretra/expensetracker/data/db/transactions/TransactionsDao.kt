/*
 * Room data access for the transactions table. Inserts and updates replace a row on an id
 * conflict, and deletes and reads filter by id, account, category or a date range compared as the
 * stored Long values.
 */
package com.zenretra.expensetracker.data.db.transactions

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface TransactionsDao {

    /**
     * Returns the row id. With REPLACE, an entity whose id already exists overwrites that row
     * instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(entity: TransactionEntity): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(entities: List<TransactionEntity>)

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun update(entity: TransactionEntity)

    @Query("DELETE FROM transactions WHERE id = :id")
    fun delete(id: Long)

    /**
     * Removes every row that references the account either as the source or as the target, so both
     * columns are checked.
     */
    @Query("DELETE FROM transactions WHERE accountFromId = :accountId OR accountToId = :accountId")
    fun deleteWhenAccountId(accountId: Long)

    @Query("DELETE FROM transactions WHERE categoryId = :categoryId")
    fun deleteWhenCategoryId(categoryId: Long)

    @Query("DELETE FROM transactions")
    fun clear()

    @Query("SELECT * FROM transactions WHERE id = :id")
    fun get(id: Long): TransactionEntity?

    @Query("SELECT * FROM transactions WHERE date BETWEEN :from AND :to")
    fun getByPeriod(from: Long, to: Long): List<TransactionEntity>

    @Query("SELECT * FROM transactions WHERE accountFromId = :accountId OR accountToId = :accountId")
    fun getByAccount(accountId: Long): List<TransactionEntity>

    /**
     * Room expands the list into the IN clause, and an empty list matches no rows.
     */
    @Query("SELECT * FROM transactions WHERE categoryId IN (:categoryIds)")
    fun getByCategories(categoryIds: List<Long>): List<TransactionEntity>

    @Query("SELECT * FROM transactions WHERE categoryId = :categoryId")
    fun getByCategory(categoryId: Long): List<TransactionEntity>

    @Query("SELECT * FROM transactions")
    fun getAll(): List<TransactionEntity>
}
