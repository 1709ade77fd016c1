/*
 * Converts the transfer detail screen's one required Transaction argument to and from a Bundle
 * under the key "transaction", the same key the list screen's transfer action writes. Storage
 * follows the Parcelable-then-Serializable check, and reading accepts either form. Any absent,
 * null or unstorable value ends in an exception rather than a fallback.
 */
package com.zenretra.expensetracker.presentation.transactions.detail

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.zenretra.expensetracker.domain.transactions.Transaction
import java.io.Serializable

data class TransferTransactionDetailFragmentArgs(
  val transaction: Transaction
) : NavArgs {
  /**
   * A new bundle is built on every call, so changes to it do not touch this args object.
   */
  fun toBundle(): Bundle {
    val result = Bundle()
    // Parcelable is checked first, so it wins if Transaction implements both.
    if (Parcelable::class.java.isAssignableFrom(Transaction::class.java)) {
      result.putParcelable("transaction", this.transaction as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(Transaction::class.java)) {
      result.putSerializable("transaction", this.transaction as Serializable)
    } else {
      throw UnsupportedOperationException(Transaction::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): TransferTransactionDetailFragmentArgs {
      // Sets the class loader so the Transaction can be restored from the bundle.
      bundle.setClassLoader(TransferTransactionDetailFragmentArgs::class.java.classLoader)
      val __transaction : Transaction?
      if (bundle.containsKey("transaction")) {
        // Missing, null or non-serializable values all throw, so callers always get a non-null
        // transaction.
        if (Parcelable::class.java.isAssignableFrom(Transaction::class.java) ||
            Serializable::class.java.isAssignableFrom(Transaction::class.java)) {
          // Either stored form comes back through Bundle.get. A value of some other class under
          // "transaction" fails the cast with ClassCastException before the null check runs.
          __transaction = bundle.get("transaction") as Transaction?
        } else {
          throw UnsupportedOperationException(Transaction::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (__transaction == null) {
          throw IllegalArgumentException("Argument \"transaction\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"transaction\" is missing and does not have an android:defaultValue")
      }
      return TransferTransactionDetailFragmentArgs(__transaction)
    }
  }
}
