/*
 * Carries the single required accountId navigation argument, written to and read from a Bundle
 * under the key "accountId".
 */
package com.zenretra.expensetracker.presentation.accounts.transactions

import android.os.Bundle

import androidx.navigation.NavArgs

data class AccountTransactionsFragmentArgs(
    val accountId: Long
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putLong("accountId", this.accountId)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): AccountTransactionsFragmentArgs {
            bundle.setClassLoader(AccountTransactionsFragmentArgs::class.java.classLoader)
            val __accountId : Long
            // fromBundle throws IllegalArgumentException when the key is missing, instead of
            // falling back to getLong's default of 0.
            if (bundle.containsKey("accountId")) {
                __accountId = bundle.getLong("accountId")
            } else {
                throw IllegalArgumentException("Required argument \"accountId\" is missing and does not have an android:defaultValue")
            }
            return AccountTransactionsFragmentArgs(__accountId)
        }
    }
}
