/*
 * Room database over the transactions, categories and accounts tables, with one DAO per table;
 * TransactionTypeConverter applies database-wide, while the account and category entities carry
 * their own converters.
 */
package com.zenretra.expensetracker.data.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.zenretra.expensetracker.data.db.accounts.AccountEntity
import com.zenretra.expensetracker.data.db.accounts.AccountsDao
import com.zenretra.expensetracker.data.db.categories.CategoriesDao
import com.zenretra.expensetracker.data.db.categories.CategoryEntity
import com.zenretra.expensetracker.data.db.transactions.TransactionEntity
import com.zenretra.expensetracker.data.db.transactions.TransactionTypeConverter
import com.zenretra.expensetracker.data.db.transactions.TransactionsDao

@Database(entities = [TransactionEntity::class, CategoryEntity::class, AccountEntity::class], version = 3, exportSchema = false)
@TypeConverters(TransactionTypeConverter::class)
abstract class AppDatabase : RoomDatabase() {

    abstract fun transactionsDao(): TransactionsDao
    abstract fun categoriesDao(): CategoriesDao
    abstract fun accountsDao(): AccountsDao

    companion object {
        private const val ROOM_DB_NAME = "room_db"

        /**
         * Builds a new instance on the file room_db on each call; main-thread queries stay
         * disallowed, so the blocking DAO methods must run on a background thread.
         */
        fun create(context: Context): AppDatabase = Room.databaseBuilder(context, AppDatabase::class.java, ROOM_DB_NAME).build()
    }
}
