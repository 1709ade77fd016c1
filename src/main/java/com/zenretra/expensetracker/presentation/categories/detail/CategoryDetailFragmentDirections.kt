/*
 * Builds the navigation action from category detail to that category's transactions, carrying only
 * the category id as a Long. The outer class cannot be created, so callers use the companion
 * factory, which hides the private action type behind NavDirections.
 */
package com.zenretra.expensetracker.presentation.categories.detail

import android.os.Bundle
import androidx.navigation.NavDirections
import com.zenretra.expensetracker.R

class CategoryDetailFragmentDirections private constructor() {
  private data class ActionCategoryDetailFragmentToCategoryTransactionsFragment(
    val categoryId: Long
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_categoryDetailFragment_to_categoryTransactionsFragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      // The key "categoryId" must match the argument name the destination reads.
      result.putLong("categoryId", this.categoryId)
      return result
    }
  }

  companion object {
    fun actionCategoryDetailFragmentToCategoryTransactionsFragment(categoryId: Long):
        NavDirections = ActionCategoryDetailFragmentToCategoryTransactionsFragment(categoryId)
  }
}
