/*
 * Shows the transactions of one account, reusing the list screen of BaseTransactionsFragment and
 * feeding it from an AccountTransactionsViewModel. The view model is created lazily with the
 * accountId from the navigation arguments. onViewCreated first lets the base class set up its
 * views, then subscribes to loading state, item lists and one-off error events.
 */
package com.zenretra.expensetracker.presentation.accounts.transactions

import android.os.Bundle
import android.view.View

import androidx.navigation.fragment.navArgs

import com.zenretra.expensetracker.base.event.EventObserver
import com.zenretra.expensetracker.presentation.base.transactions.BaseTransactionsFragment

import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class AccountTransactionsFragment : BaseTransactionsFragment() {
    private val args: AccountTransactionsFragmentArgs by navArgs()
    private val viewModel: AccountTransactionsViewModel by viewModel {
        parametersOf(args.accountId)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViewModel()
    }

    private fun setupViewModel() {
        viewModel.apply {
            // Observers are tied to viewLifecycleOwner, so they stop when the view is destroyed
            // and are not added twice when the view is recreated.
            loadingLiveData.observe(viewLifecycleOwner) { isLoading ->
                showOrHideLoading(isLoading)
            }

            itemsLiveData.observe(viewLifecycleOwner) { items -> showItems(items) }

            errorLiveData.observe(viewLifecycleOwner, EventObserver { message ->
                showError(message)
            })
        }
    }
}
