/*
 * Holds one transaction as a row of the Room table transactions. A null id lets Room generate one
 * on insert, and the category and account ids may be null.
 */
package com.zenretra.expensetracker.data.db.transactions

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.zenretra.expensetracker.domain.transactions.TransactionType
import java.time.LocalDateTime

@Entity(tableName = "transactions")
data class TransactionEntity(
    @PrimaryKey(autoGenerate = true) val id: Long? = null,
    val amount: Double,
    val note: String,
    val date: LocalDateTime,
    val type: TransactionType,
    val categoryId: Long? = 0,
    val accountFromId: Long? = 0,
    val accountToId: Long? = 0
)
