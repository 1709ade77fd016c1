/*
 * Passes one required Account to the account detail screen by writing it into a Bundle and reading
 * it back. toBundle stores the account as Parcelable or Serializable, chosen at runtime from
 * Account's class. fromBundle reverses this and throws IllegalArgumentException when the value is
 * absent. Both methods use the key "account", so they must change together.
 */
package com.zenretra.expensetracker.presentation.accounts.detail

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.zenretra.expensetracker.domain.accounts.Account
import java.io.Serializable

data class AccountDetailFragmentArgs(
  val account: Account
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    // Parcelable is checked first, so a type that implements both interfaces is stored as
    // Parcelable.
    if (Parcelable::class.java.isAssignableFrom(Account::class.java)) {
      result.putParcelable("account", this.account as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(Account::class.java)) {
      result.putSerializable("account", this.account as Serializable)
    } else {
      throw UnsupportedOperationException(Account::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): AccountDetailFragmentArgs {
      // The bundle uses this class loader to find the app's Account class when it unparcels the
      // value.
      bundle.classLoader = AccountDetailFragmentArgs::class.java.classLoader
      val __account : Account?
      if (bundle.containsKey("account")) {
        if (Parcelable::class.java.isAssignableFrom(Account::class.java) ||
            Serializable::class.java.isAssignableFrom(Account::class.java)) {
          __account = bundle.get("account") as Account?
        } else {
          throw UnsupportedOperationException(Account::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // A key that is present but holds null is rejected the same way as a missing key.
        if (__account == null) {
          throw IllegalArgumentException("Argument \"account\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"account\" is missing and does not have an android:defaultValue")
      }
      return AccountDetailFragmentArgs(__account)
    }
  }
}
