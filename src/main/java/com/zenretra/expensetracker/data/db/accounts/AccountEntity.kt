package com.zenretra.expensetracker.data.db.accounts

import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.zenretra.expensetracker.domain.accounts.AccountType
import com.zenretra.expensetracker.domain.models.Color
import com.zenretra.expensetracker.domain.models.Icon

/**
 * Type, icon and color are stored as Int ids through AccountTypeConverter; an unknown id reads
 * back as a fallback value and does not fail the row.
 */
@Entity(tableName = "accounts")
@TypeConverters(AccountTypeConverter::class)
data class AccountEntity(
    /**
     * If the id is null, then the entity will be inserted into the database
     */
    @PrimaryKey(autoGenerate = true)
    val id: Long? = null,
    val name: String,
    val type: AccountType,
    val balance: Double,
    val goalAmount: Double,
    val icon: Icon,
    val color: Color,
    val isDefault: Boolean,
    val isArchived: Boolean,
)
