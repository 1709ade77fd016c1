/*
 * Converts account types, icons and colors to the integer ids Room stores and back; each reader
 * catches a failed parse, logs and reports it, then substitutes a fixed default so an unknown id
 * does not fail the query.
 */
package com.zenretra.expensetracker.data.db.accounts

import androidx.room.TypeConverter
import com.zenretra.expensetracker.domain.accounts.AccountType
import com.zenretra.expensetracker.domain.models.Color
import com.zenretra.expensetracker.domain.models.Icon
import com.zenretra.expensetracker.presentation.analytics.Analytics
import timber.log.Timber

class AccountTypeConverter {

    @TypeConverter
    fun fromAccountType(type: AccountType): Int = type.id

    @TypeConverter
    fun toAccountType(id: Int): AccountType = try {
        AccountType.parse(id)
    } catch (e: Exception) {
        Timber.e(e)
        Analytics.report(e)
        // An unknown id loads as REGULAR, and updating that row later writes REGULAR's id back.
        AccountType.REGULAR
    }

    @TypeConverter
    fun fromIcon(icon: Icon) = icon.id

    @TypeConverter
    fun toIcon(id: Int): Icon = try {
        Icon.parse(id)
    } catch (e: Exception) {
        Timber.e(e)
        Analytics.report(e)
        Icon.DEFAULT
    }

    @TypeConverter
    fun fromColor(color: Color) = color.id

    @TypeConverter
    fun toColor(id: Int): Color = try {
        Color.parse(id)
    } catch (e: Exception) {
        Timber.e(e)
        Analytics.report(e)
        Color.C103
    }
}
