/*
 * Builds the navigation actions available from the categories list screen. One action carries a
 * category name and type as arguments, three carry none, and the global category-detail action is
 * delegated to MainDirections. Callers use the companion functions, and the private constructor
 * means the holder class itself is never instantiated.
 */
package com.zenretra.expensetracker.presentation.categories.list

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.zenretra.expensetracker.MainDirections
import com.zenretra.expensetracker.R
import com.zenretra.expensetracker.domain.ParcelableDouble
import com.zenretra.expensetracker.domain.categories.Category
import com.zenretra.expensetracker.domain.categories.CategoryType
import java.io.Serializable

class CategoriesFragmentDirections private constructor() {
  /**
   * A data class, so two actions with equal arguments compare equal.
   */
  private data class ActionCategoriesFragmentToCreateCategoryFragment(
    public val categoryName: String,
    public val categoryType: CategoryType
  ) : NavDirections {
    /**
     * The id names an action in the generated navigation resource.
     */
    public override fun getActionId(): Int =
        R.id.action_categoriesFragment_to_createCategoryFragment

    @Suppress("CAST_NEVER_SUCCEEDS")
    public override fun getArguments(): Bundle {
      val result = Bundle()
      result.putString("categoryName", this.categoryName)
      // CategoryType is stored as Parcelable if it implements that interface, otherwise as
      // Serializable. An enum class would take the second branch, since enums are Serializable.
      if (Parcelable::class.java.isAssignableFrom(CategoryType::class.java)) {
        result.putParcelable("categoryType", this.categoryType as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(CategoryType::class.java)) {
        result.putSerializable("categoryType", this.categoryType as Serializable)
      } else {
        // Reached only if CategoryType is neither. The failure then surfaces when getArguments is
        // called, not when the action is created.
        throw UnsupportedOperationException(CategoryType::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      return result
    }
  }

  public companion object {
    public fun actionCategoriesFragmentToCreateCategoryFragment(categoryName: String,
        categoryType: CategoryType): NavDirections =
        ActionCategoriesFragmentToCreateCategoryFragment(categoryName, categoryType)

    public fun actionCategoriesFragmentToSettingsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_categoriesFragment_to_settingsFragment)

    public fun actionCategoriesFragmentToReviewFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_categoriesFragment_to_reviewFragment)

    public fun actionCategoriesFragmentToArchivedCategoriesFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_categoriesFragment_to_archivedCategoriesFragment)

    public fun actionGlobalCategoryDetailFragment(category: Category,
        amountAsParcelableDouble: ParcelableDouble): NavDirections =
        MainDirections.actionGlobalCategoryDetailFragment(category, amountAsParcelableDouble)
  }
}
