/*
 * Base screen that shows a mixed list of date, expense, income and transfer rows, or an
 * empty-state text when there are none. onViewCreated sets up the toolbar, then builds the adapter
 * with one delegate per row kind and attaches it to the list view. Subclasses push rows through
 * showItems. They may only call it once the view exists, because it looks up views and uses the
 * adapter created in setupViews.
 */
package com.zenretra.expensetracker.presentation.base.transactions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zenretra.expensetracker.R
import com.zenretra.expensetracker.base.BaseFragment
import com.zenretra.expensetracker.base.extensions.hide
import com.zenretra.expensetracker.base.extensions.show
import com.zenretra.expensetracker.domain.transactions.Transaction
import com.zenretra.expensetracker.presentation.base.transactions.delegates.DateDelegate
import com.zenretra.expensetracker.presentation.base.transactions.delegates.ExpenseDelegate
import com.zenretra.expensetracker.presentation.base.transactions.delegates.IncomeDelegate
import com.zenretra.expensetracker.presentation.base.transactions.delegates.TransferDelegate

abstract class BaseTransactionsFragment : BaseFragment() {

    /**
     * Assigned in setupViews, so calling showItems before onViewCreated fails because the adapter
     * is still uninitialized.
     */
    private lateinit var adapter: AccountTransactionsAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_transactions, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
        setupViews()
    }

    private fun setupToolbar() {
        setSupportActionBar()
        setToolbarTitle(getString(R.string.transactions))
        setHomeAsUpEnabled(true)
        // Lets the fragment take part in the options menu, so its menu callbacks are invoked.
        setHasOptionsMenu(true)
    }

    private fun setupViews() {
        adapter = AccountTransactionsAdapter()
        // Each row kind that the diff callback compares has a delegate registered here to inflate
        // and bind it.
        adapter.delegatesManager
            .addDelegate(DateDelegate(requireContext()))
            .addDelegate(ExpenseDelegate(
                requireContext(),
                object : ExpenseDelegate.OnClickListener {
                    override fun onExpenseClick(transaction: Transaction, position: Int) {

                    }
                }
            ))
            .addDelegate(IncomeDelegate(
                requireContext(),
                object : IncomeDelegate.OnClickListener {
                    override fun onIncomeClick(transaction: Transaction, position: Int) {

                    }
                }
            ))
            .addDelegate(TransferDelegate(
                requireContext(),
                object : TransferDelegate.OnClickListener {
                    override fun onTransferClick(transaction: Transaction, position: Int) {

                    }
                }
            ))

        requireView().findViewById<RecyclerView>(R.id.rvTransactions)
            .adapter = adapter
    }

    protected fun showItems(items: List<Any>) {
        // An empty list never reaches the adapter, so its old rows stay in it while the list is
        // hidden, and the next non-empty list is diffed against them.
        if (items.isNotEmpty()) {
            requireView().findViewById<TextView>(R.id.tvEmptyState).hide()
            requireView().findViewById<RecyclerView>(R.id.rvTransactions).show()
            adapter.notifyChanges(items)
        } else {
            requireView().findViewById<RecyclerView>(R.id.rvTransactions).hide()
            requireView().findViewById<TextView>(R.id.tvEmptyState).show()
        }
    }
}
