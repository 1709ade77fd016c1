/*
 * Immutable account record made Parcelable through the Parcelize plugin, so a whole Account can be
 * passed between Android components; as a data class it gets value equality and copy().
 */
package com.zenretra.expensetracker.domain.accounts

import android.os.Parcelable

import com.zenretra.expensetracker.domain.models.Currency
import com.zenretra.expensetracker.domain.models.Image
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Account(
        val id: Long,
        val name: String,
        val type: AccountType,
        val balance: Double,
        val goalAmount: Double,
        val currency: Currency,
        val image: Image,
        val isDefault: Boolean,
        val isArchived: Boolean
): Parcelable
