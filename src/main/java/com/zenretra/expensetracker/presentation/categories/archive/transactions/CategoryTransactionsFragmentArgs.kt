/*
 * Carries the category id for the transactions screen and converts it to and from a Bundle under
 * the key "categoryId".
 */
package com.zenretra.expensetracker.presentation.categories.archive.transactions

import android.os.Bundle

import androidx.navigation.NavArgs

data class CategoryTransactionsFragmentArgs(
  val categoryId: Long
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putLong("categoryId", this.categoryId)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): CategoryTransactionsFragmentArgs {
      bundle.classLoader = CategoryTransactionsFragmentArgs::class.java.classLoader
      val __categoryId : Long
      // The argument has no default, so a Bundle without the key throws IllegalArgumentException
      // instead of yielding 0 from getLong.
      if (bundle.containsKey("categoryId")) {
        __categoryId = bundle.getLong("categoryId")
      } else {
        throw IllegalArgumentException("Required argument \"categoryId\" is missing and does not have an android:defaultValue")
      }
      return CategoryTransactionsFragmentArgs(__categoryId)
    }
  }
}
