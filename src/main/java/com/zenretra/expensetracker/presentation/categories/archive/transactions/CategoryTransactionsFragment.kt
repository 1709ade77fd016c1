/*
 * Shows the transactions of one category. The category id from the navigation arguments is handed
 * to the view model when it is created. Once the view exists, the fragment observes the view
 * model's loading flag, item list and error messages, and passes each to the base class's display
 * methods.
 */
package com.zenretra.expensetracker.presentation.categories.archive.transactions

import android.os.Bundle
import android.view.View

import androidx.navigation.fragment.navArgs

import com.zenretra.expensetracker.base.event.EventObserver
import com.zenretra.expensetracker.presentation.base.transactions.BaseTransactionsFragment

import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class CategoryTransactionsFragment: BaseTransactionsFragment() {

    private val args: CategoryTransactionsFragmentArgs by navArgs()
    /**
     * Lazy: args are read on first access, and args.categoryId is passed as a Koin parameter so
     * the view model is built for that category.
     */
    private val viewModel: CategoryTransactionsViewModel by viewModel { parametersOf(args.categoryId) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after super.onViewCreated, so observation starts only once the base view setup has
        // returned.
        setupViewModel()
    }

    private fun setupViewModel() {
        // Observers are bound to viewLifecycleOwner, so they detach when the view is destroyed and
        // are re-added on each onViewCreated.
        viewModel.loadingLiveData.observe(viewLifecycleOwner) { isLoading ->
            showOrHideLoading(isLoading)
        }

        viewModel.itemsLiveData.observe(viewLifecycleOwner) { items ->
            showItems(items)
        }

        viewModel.errorLiveData.observe(viewLifecycleOwner, EventObserver { message ->
            showError(message)
        })
    }
}
