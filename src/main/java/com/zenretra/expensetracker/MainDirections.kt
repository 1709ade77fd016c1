/*
 * Builds the navigation action that opens the category detail screen from anywhere in the graph,
 * and packs a Category and an amount into a Bundle. Callers use the companion factory, which
 * returns a NavDirections. The navigation controller then reads getActionId for the destination
 * and getArguments for the arguments. The keys "category" and "amountAsParcelableDouble" must
 * match the ones the receiving screen reads.
 */
package com.zenretra.expensetracker

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.zenretra.expensetracker.domain.ParcelableDouble
import com.zenretra.expensetracker.domain.categories.Category
import java.io.Serializable

/**
 * The private constructor means nothing creates a MainDirections; it only holds the factory.
 */
class MainDirections private constructor() {
  private data class ActionGlobalCategoryDetailFragment(
    val category: Category,
    val amountAsParcelableDouble: ParcelableDouble
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_global_categoryDetailFragment

    override fun getArguments(): Bundle {
        val result = Bundle()
        // The check looks at the class, not the value, and tries Parcelable before Serializable. A
        // type that implements neither throws UnsupportedOperationException when the arguments are
        // requested, not when the directions object is built.
        if (Parcelable::class.java.isAssignableFrom(Category::class.java)) {
          result.putParcelable("category", this.category as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(Category::class.java)) {
          result.putSerializable("category", this.category as Serializable)
        } else {
          throw UnsupportedOperationException(Category::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (Parcelable::class.java.isAssignableFrom(ParcelableDouble::class.java)) {
          result.putParcelable("amountAsParcelableDouble",
              this.amountAsParcelableDouble as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(ParcelableDouble::class.java)) {
          result.putSerializable("amountAsParcelableDouble",
              this.amountAsParcelableDouble as Serializable)
        } else {
          throw UnsupportedOperationException(ParcelableDouble::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  companion object {
    fun actionGlobalCategoryDetailFragment(category: Category,
        amountAsParcelableDouble: ParcelableDouble): NavDirections =
        ActionGlobalCategoryDetailFragment(category, amountAsParcelableDouble)
  }
}
