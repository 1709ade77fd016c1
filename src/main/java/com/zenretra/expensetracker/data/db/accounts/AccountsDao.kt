/*
 * Blocking Room queries over the accounts table, returning AccountEntity rows.
 */
package com.zenretra.expensetracker.data.db.accounts

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

@Dao
interface AccountsDao {

    @Query("SELECT * FROM accounts")
    fun getAll(): List<AccountEntity>

    @Query("SELECT * FROM accounts WHERE isArchived = 0")
    fun getAllActive(): List<AccountEntity>

    @Query("DELETE FROM accounts")
    fun clear()

    /**
     * Returns the generated row id; with the default abort strategy, inserting an id that already
     * exists throws.
     */
    @Insert
    fun insert(entity: AccountEntity): Long

    @Insert
    fun insert(entities: List<AccountEntity>)

    @Update
    fun update(entity: AccountEntity)

    @Update
    fun update(entities: List<AccountEntity>)

    @Query("DELETE FROM accounts WHERE id IS :id")
    fun delete(id: Long)

    @Query("SELECT * FROM accounts WHERE id IS :id")
    fun get(id: Long): AccountEntity

    @Query("SELECT * FROM accounts WHERE id IN (:ids)")
    fun get(ids: List<Long>): List<AccountEntity>

    /**
     * Clears isDefault on every row; pair it with an update that sets one account's flag to keep a
     * single default.
     */
    @Query("UPDATE accounts SET isDefault = 0")
    fun setAllNotDefault()

}
