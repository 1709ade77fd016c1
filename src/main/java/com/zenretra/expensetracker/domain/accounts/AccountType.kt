/*
 * Fixed set of account kinds, each pairing a numeric id for storage with string resources for its
 * singular and plural display names.
 */
package com.zenretra.expensetracker.domain.accounts

import android.os.Parcelable
import androidx.annotation.StringRes

import com.zenretra.expensetracker.R
import kotlinx.android.parcel.Parcelize

@Parcelize
enum class AccountType(
    val id: Int,
    @StringRes val nameRes: Int,
    @StringRes val namePluralsRes: Int
): Parcelable {

    REGULAR(1, R.string.account_type_regular, R.string.accounts_type_regular),
    SAVINGS(2, R.string.account_type_savings, R.string.accounts_type_savings),
    ;

    companion object {
        /**
         * Scans all values in a linear pass; an unknown id falls back to REGULAR instead of
         * failing, so parse(3) returns REGULAR.
         */
        fun parse(id: Int): AccountType {
            for (type in values()) {
                if (type.id == id) return type
            }
            return REGULAR
        }
    }
}
