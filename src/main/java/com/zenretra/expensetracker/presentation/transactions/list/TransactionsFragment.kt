/*
 * Shows the user's transactions for a chosen period in a RecyclerView. The list is built from an
 * adapter whose delegates draw a period header, info rows, date rows, and expense, income and
 * transfer rows. On view creation the toolbar is set up first, then the adapter is built and
 * attached, and only then are view-model observers registered, because `showItems` writes into
 * that adapter. Header arrows, the period dialog and the date picker all change the range through
 * `viewModel.loadTransactionsByPeriod`. The activity-scoped shared view model passes edits,
 * duplicates and deletions made on detail screens back into this list's view model.
 */
package com.zenretra.expensetracker.presentation.transactions.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import com.zenretra.expensetracker.R
import com.zenretra.expensetracker.base.BaseFragment
import com.zenretra.expensetracker.base.event.EventObserver
import com.zenretra.expensetracker.base.extensions.getDp
import com.zenretra.expensetracker.base.extensions.hide
import com.zenretra.expensetracker.base.extensions.show
import com.zenretra.expensetracker.domain.transactions.Transaction
import com.zenretra.expensetracker.presentation.dialogs.DatePickerFragment
import com.zenretra.expensetracker.presentation.transactions.TransactionSharedViewModel
import com.zenretra.expensetracker.presentation.transactions.list.delegates.DateDelegate
import com.zenretra.expensetracker.presentation.transactions.list.delegates.ExpenseDelegate
import com.zenretra.expensetracker.presentation.transactions.list.delegates.IncomeDelegate
import com.zenretra.expensetracker.presentation.transactions.list.delegates.InfoDelegate
import com.zenretra.expensetracker.presentation.transactions.list.delegates.PeriodDelegate
import com.zenretra.expensetracker.presentation.transactions.list.delegates.TransferDelegate
import com.zenretra.expensetracker.presentation.utils.WeekDataHelper
import java.time.LocalDateTime
import kotlinx.android.synthetic.main.fragment_transactions.view.*
import kotlinx.android.synthetic.main.item_period_dialog_with_desc.view.*
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class TransactionsFragment : BaseFragment() {

    /**
     * Assigned in `setupViews` and read by `showItems`, so any item delivery before `setupViews`
     * runs would throw an uninitialized-property error.
     */
    private lateinit var adapter: TransactionsAdapter

    private val viewModel: TransactionsViewModel by viewModel()

    /**
     * Koin's `sharedViewModel` scopes this to the host activity, so detail fragments in the same
     * activity post to the same instance that is observed here.
     */
    private val sharedViewModel: TransactionSharedViewModel by sharedViewModel()

    private val weekDataHelper: WeekDataHelper by inject()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(R.layout.fragment_transactions, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This order is required: `setupViewModel` registers observers that call into `adapter`,
        // which `setupViews` creates.
        setupToolbar()
        setupViews()
        setupViewModel()
    }

    private fun setupToolbar() {
        setSupportActionBar()
        setToolbarTitle(getString(R.string.transactions))
        setHomeAsUpEnabled(false)
    }

    private fun setupViews() {
        adapter = TransactionsAdapter().apply {
            // Each delegate gets its own click listener, so taps on a row type go to one handler
            // here. The `position` arguments are ignored by every handler.
            delegatesManager
                .addDelegate(PeriodDelegate(requireContext(), weekDataHelper, object : PeriodDelegate.OnClickListener {
                    // A tap on the header opens the period chooser whatever the current
                    // `periodType` is.
                    override fun onPeriodClick(periodType: PeriodType, position: Int) {
                        showPeriodDialog()
                    }

                    // Previous and next make the same call. The direction has to be already built
                    // into the `periodType` the delegate passes in.
                    override fun onPrevClick(periodType: PeriodType) {
                        viewModel.loadTransactionsByPeriod(periodType)
                    }

                    override fun onNextClick(periodType: PeriodType) {
                        viewModel.loadTransactionsByPeriod(periodType)
                    }
                }))
                .addDelegate(InfoDelegate(requireContext()))
                .addDelegate(DateDelegate(requireContext()))
                .addDelegate(ExpenseDelegate(requireContext(), object : ExpenseDelegate.OnClickListener {
                    override fun onExpenseClick(transaction: Transaction, position: Int) {
                        navigateToExpenseTransactionDetail(transaction)
                    }
                }))
                .addDelegate(IncomeDelegate(requireContext(), object : IncomeDelegate.OnClickListener {
                    override fun onIncomeClick(transaction: Transaction, position: Int) {
                        navigateToIncomeTransactionDetail(transaction)
                    }
                }))
                .addDelegate(TransferDelegate(requireContext(), object : TransferDelegate.OnClickListener {
                    override fun onTransferClick(transaction: Transaction, position: Int) {
                        navigateToTransferTransactionDetail(transaction)
                    }
                }))
        }

        // `view` is non-null here because `setupViews` only runs from `onViewCreated`, after
        // `onCreateView` has returned the inflated layout.
        with(view!!) {
            rvTransactions.adapter = adapter
        }
    }

    private fun setupViewModel() {
        viewModel.run {

            loadingLiveData.observe(viewLifecycleOwner) {
                showOrHideLoading(it)
            }
            itemsLiveData.observe(viewLifecycleOwner) {
                showItems(it)
            }
            errorLiveData.observe(viewLifecycleOwner, EventObserver {
                showError(it)
            })
        }

        // Nothing is observed on the shared view model for a period change. The only thing
        // forwarded is the individual transaction event.
        sharedViewModel.onTransactionUpdatedLiveData.observe(viewLifecycleOwner, EventObserver {
            // An update event may carry null, and a null payload is dropped without reaching the
            // view model.
            it?.let {
                viewModel.onTransactionUpdated(it)
            }
        })
        sharedViewModel.onTransactionDuplicatedLiveData.observe(viewLifecycleOwner, EventObserver {
            viewModel.addDuplicatedTransaction(it)
        })
        sharedViewModel.onTransactionDeletedLiveData.observe(viewLifecycleOwner, EventObserver {
            viewModel.onTransactionDeleted(it)
        })
    }

    private fun showItems(items: List<Any>) {
        adapter.updateAll(items)

        // Show/hide the empty state text
        if (items.size > 2) {
            // The threshold is more than two items, so a list of exactly 2 rows still shows the
            // empty-state text. With 3 rows it is hidden.
            view!!.tvEmptyState.hide()
        } else {
            view!!.tvEmptyState.show()
        }
    }

    private fun showPeriodDialog() {
        // The dialog is created before its rows so that every row's click listener can dismiss it
        // after acting.
        val dialog = AlertDialog.Builder(requireContext()).create()
        // `now` is read once, so the week, month and year labels and the periods loaded on click
        // all refer to the same instant, even if the dialog stays open across midnight.
        val now = LocalDateTime.now()

        dialog.setTitle(getString(R.string.transaction_period_title))

        val container = LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(0, getDp(12f), 0, getDp(12f))
        }

        // Day
        val dayView = layoutInflater.inflate(R.layout.item_period_dialog, null).apply {
            // The symbols "1", "7" and "31" are the day, week and month counts shown as badges.
            // Year uses a localized first letter instead.
            tvSymbol.setText("1")
            tvText.setText(getString(R.string.transaction_period_day))
            setOnClickListener {
                // Choosing a day does not load anything yet. It opens the date picker, and loading
                // waits for `onDateSet`.
                showDatePickerDialog()
                dialog.dismiss()
            }
        }
        container.addView(dayView)

        // Week
        val weekView = layoutInflater.inflate(R.layout.item_period_dialog_with_desc, null).apply {
            tvSymbol.setText("7")
            tvText.setText(getString(R.string.transaction_period_week))
            // The subtitle shows the week that contains `now`, as formatted by `WeekDataHelper`,
            // which is the same week `PeriodType.Week(now)` loads.
            tvDesc.setText(weekDataHelper.getWeekText(now))
            setOnClickListener {
                viewModel.loadTransactionsByPeriod(PeriodType.Week(now))
                dialog.dismiss()
            }
        }
        container.addView(weekView)

        // Month
        val monthView = layoutInflater.inflate(R.layout.item_period_dialog_with_desc, null).apply {
            tvSymbol.setText("31")
            tvText.setText(getString(R.string.transaction_period_month))
            // `monthValue` runs from 1 to 12 while the array index starts at 0, so March (3) reads
            // index 2. This assumes `R.array.months` lists 12 names starting with January.
            tvDesc.setText(this@TransactionsFragment.resources.getStringArray(R.array.months)[now.monthValue - 1])
            setOnClickListener {
                viewModel.loadTransactionsByPeriod(PeriodType.Month(now))
                dialog.dismiss()
            }
        }
        container.addView(monthView)

        // Year
        val yearView = layoutInflater.inflate(R.layout.item_period_dialog_with_desc, null).apply {
            tvSymbol.setText(getString(R.string.transaction_period_year_first_letter))
            tvText.setText(getString(R.string.transaction_period_year))
            tvDesc.setText(now.year.toString())
            setOnClickListener {
                viewModel.loadTransactionsByPeriod(PeriodType.Year(now))
                dialog.dismiss()
            }
        }
        container.addView(yearView)

        // "All time" uses a third layout, with an image and no symbol or description, because it
        // has no date range to describe.
        val allTimeView = layoutInflater.inflate(R.layout.item_period_dialog_with_image, null).apply {
            tvText.setText(getString(R.string.transaction_period_all_time))
            setOnClickListener {
                viewModel.loadTransactionsByPeriod(PeriodType.AllTime)
                dialog.dismiss()
            }
        }
        container.addView(allTimeView)

        dialog.setView(container)
        dialog.show()
    }

    private fun showDatePickerDialog() {
        val now = LocalDateTime.now()
        // The picker opens on today's date. The chosen date becomes a single-day period, so the
        // list then shows only that day.
        DatePickerFragment(now, object : DatePickerFragment.Listener {
            override fun onDateSet(localDateTime: LocalDateTime) {
                viewModel.loadTransactionsByPeriod(PeriodType.Day(localDateTime))
            }
        }).also {
            // The picker is shown through `parentFragmentManager`, the same manager that holds
            // this fragment.
            it.show(parentFragmentManager, it.tag)
        }
    }

    /**
     * The whole `Transaction` goes to the expense detail screen as a Safe Args navigation
     * argument, not as an id.
     */
    private fun navigateToExpenseTransactionDetail(transaction: Transaction) {
        navController.navigate(
            TransactionsFragmentDirections.actionTransactionsFragmentToExpenseTransactionDetailFragment(
                transaction
            )
        )
    }

    /**
     * The income detail destination gets the same `Transaction` argument as the expense one. Only
     * the navigation action differs.
     */
    private fun navigateToIncomeTransactionDetail(transaction: Transaction) {
        navController.navigate(
            TransactionsFragmentDirections.actionTransactionsFragmentToIncomeTransactionDetailFragment(
                transaction
            )
        )
    }

    /**
     * Transfers open their own detail screen. Edits, duplicates and deletions made there come back
     * through the shared view model observers.
     */
    private fun navigateToTransferTransactionDetail(transaction: Transaction) {
        navController.navigate(
            TransactionsFragmentDirections.actionTransactionsFragmentToTransferTransactionDetailFragment(
                transaction
            )
        )
    }
}
