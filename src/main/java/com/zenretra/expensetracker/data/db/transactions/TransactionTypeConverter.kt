/*
 * Room type converters that store TransactionType as its int code and LocalDateTime as the Long
 * from toMillis. Reading them back falls back to a default instead of throwing.
 */
package com.zenretra.expensetracker.data.db.transactions

import androidx.room.TypeConverter
import com.zenretra.expensetracker.base.extensions.toLocalDateTime
import com.zenretra.expensetracker.base.extensions.toMillis
import com.zenretra.expensetracker.domain.transactions.TransactionType
import com.zenretra.expensetracker.presentation.analytics.Analytics
import java.time.LocalDateTime
import timber.log.Timber

class TransactionTypeConverter {

    @TypeConverter
    fun fromTransactionType(type: TransactionType): Int {
        return type.type
    }

    @TypeConverter
    fun toTransactionType(id: Int): TransactionType {
        return try {
            TransactionType.parse(id)
        } catch (e: Exception) {
            Timber.e(e)
            Analytics.report(e)

            // An unknown code is logged and reported, then read as EXPENSE, so the row still loads
            // instead of the exception failing the query.
            TransactionType.EXPENSE
        }
    }

    @TypeConverter
    fun fromLocalDateTime(localDateTime: LocalDateTime): Long {
        return localDateTime.toMillis()
    }

    @TypeConverter
    fun toLocalDateTime(millis: Long): LocalDateTime {
        return try {
            millis.toLocalDateTime()
        } catch (e: Exception) {
            Timber.e(e)
            Analytics.report(e)

            // A value that cannot be converted is reported and replaced with the current time, so
            // that row reads as dated now.
            LocalDateTime.now()
        }
    }
}
