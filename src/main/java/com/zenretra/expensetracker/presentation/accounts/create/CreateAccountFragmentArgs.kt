/*
 * Carries the two arguments the create-account screen needs, an AccountType and an account name,
 * through navigation by packing them into a Bundle and reading them back. toBundle writes each
 * value under a fixed key and fromBundle reads the same keys, so the key strings in both methods
 * must stay identical. AccountType must be Parcelable or Serializable, or both directions throw
 * UnsupportedOperationException. Both arguments are required and non-null, so a missing or null
 * value throws IllegalArgumentException before any object is built.
 */
package com.zenretra.expensetracker.presentation.accounts.create

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.zenretra.expensetracker.domain.accounts.AccountType
import java.io.Serializable

data class CreateAccountFragmentArgs(
  val accountType: AccountType,
  val accountName: String
) : NavArgs {
  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toBundle(): Bundle {
    val result = Bundle()
    // Parcelable is checked first, so a type that implements both Parcelable and Serializable is
    // stored as a Parcelable.
    if (Parcelable::class.java.isAssignableFrom(AccountType::class.java)) {
      result.putParcelable("accountType", this.accountType as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(AccountType::class.java)) {
      result.putSerializable("accountType", this.accountType as Serializable)
    } else {
      throw UnsupportedOperationException(AccountType::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    result.putString("accountName", this.accountName)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): CreateAccountFragmentArgs {
      // Setting the class loader lets the bundle rebuild AccountType values from this app's
      // classes when it unmarshals them.
      bundle.classLoader = CreateAccountFragmentArgs::class.java.classLoader
      val __accountType : AccountType?
      if (bundle.containsKey("accountType")) {
        if (Parcelable::class.java.isAssignableFrom(AccountType::class.java) ||
            Serializable::class.java.isAssignableFrom(AccountType::class.java)) {
          // get returns the value as it was stored, so this single cast serves both the Parcelable
          // and the Serializable case.
          __accountType = bundle.get("accountType") as AccountType?
          if (__accountType == null) {
            throw IllegalArgumentException("Argument \"accountType\" is marked as non-null but was passed a null value.")
          }
        } else {
          throw UnsupportedOperationException(AccountType::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"accountType\" is missing and does not have an android:defaultValue")
      }
      val __accountName : String?
      if (bundle.containsKey("accountName")) {
        __accountName = bundle.getString("accountName")
        if (__accountName == null) {
          throw
              IllegalArgumentException("Argument \"accountName\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"accountName\" is missing and does not have an android:defaultValue")
      }
      return CreateAccountFragmentArgs(__accountType, __accountName)
    }
  }
}
