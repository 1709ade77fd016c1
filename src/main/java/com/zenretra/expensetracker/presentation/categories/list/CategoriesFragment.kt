/*
 * Runs the categories screen: a stats bar plus two lists, one for expense categories and one for
 * income categories, all fed by CategoriesViewModel. Tapping a category asks the view model for a
 * default account. The answer opens an expense or income bottom sheet, whose callbacks come back
 * to this fragment and are passed to the view model. Events from shared view models (category
 * created, updated, archived or deleted, settings changed, archive updated) become view-model
 * calls that change or reload the lists. onViewCreated sets up the toolbar, then the adapters,
 * then the observers, because the result observer writes into the adapters.
 */
package com.zenretra.expensetracker.presentation.categories.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import com.zenretra.expensetracker.R
import com.zenretra.expensetracker.base.BaseFragment
import com.zenretra.expensetracker.base.event.EventObserver
import com.zenretra.expensetracker.base.extensions.asStringWithDivider
import com.zenretra.expensetracker.base.extensions.getDp
import com.zenretra.expensetracker.base.extensions.show
import com.zenretra.expensetracker.domain.ParcelableDouble
import com.zenretra.expensetracker.domain.accounts.Account
import com.zenretra.expensetracker.domain.categories.Category
import com.zenretra.expensetracker.domain.categories.CategoryType
import com.zenretra.expensetracker.presentation.categories.CategorySharedViewModel
import com.zenretra.expensetracker.presentation.categories.CreateCategoryBottomSheetDialog
import com.zenretra.expensetracker.presentation.categories.archive.ArchivedCategoriesSharedViewModel
import com.zenretra.expensetracker.presentation.settings.SettingsSharedViewModel
import com.zenretra.expensetracker.presentation.sheets.transactions.ExpenseBottomSheetFragment
import com.zenretra.expensetracker.presentation.sheets.transactions.IncomeBottomSheetFragment
import java.time.LocalDateTime
import kotlinx.android.synthetic.main.fragment_categories.view.*
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Implements the click listeners of the two transaction sheets and the create-category dialog, all
 * of which it shows from its own childFragmentManager.
 */
class CategoriesFragment : BaseFragment(), ExpenseBottomSheetFragment.OnClickListener,
    IncomeBottomSheetFragment.OnClickListener, CreateCategoryBottomSheetDialog.OnClickListener {

    private val viewModel: CategoriesViewModel by viewModel()
    /**
     * Koin's sharedViewModel scopes these to the activity, so other screens' events reach this
     * fragment through them.
     */
    private val sharedViewModel: CategorySharedViewModel by sharedViewModel()
    private val settingsSharedViewModel: SettingsSharedViewModel by sharedViewModel()
    private val archivedCategoriesSharedViewModel: ArchivedCategoriesSharedViewModel by sharedViewModel()

    private lateinit var expensesAdapter: ExpensesAdapter
    private lateinit var incomesAdapter: IncomesAdapter

    /**
     * Captured once when the fragment is created, so the month header keeps this month even if the
     * screen stays open past a month boundary.
     */
    private val localDateTime = LocalDateTime.now()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View =
        inflater.inflate(R.layout.fragment_categories, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
        setupViews()
        setupViewModel()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_categories, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        when (item.itemId) {
            R.id.archiveCategories -> {
                navigateToArchive()
                true
            }
            R.id.settings -> {
                navigateToSettings()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }

    /**
     * A zero amount is dropped silently and the call returns Unit either way; negative amounts are
     * still passed on.
     */
    override fun onAddExpenseClick(
        account: Account,
        category: Category,
        amount: Double,
        localDateTime: LocalDateTime,
        note: String
    ) = if (amount != 0.0) viewModel.addExpense(account, category, amount, localDateTime, note) else Unit

    override fun onAddIncomesClick(
        category: Category,
        account: Account,
        amount: Double,
        localDateTime: LocalDateTime,
        note: String
    ) = if (amount != 0.0) viewModel.addIncome(category, account, amount, localDateTime, note) else Unit

    /**
     * Blank or whitespace-only names are ignored, so no navigation happens for them.
     */
    override fun onCreateCategoryDoneClick(text: String, categoryType: CategoryType) =
        if (text.isNotBlank()) navigateToCreateCategory(text, categoryType) else Unit

    private fun setupToolbar() {
        setSupportActionBar()
        setToolbarTitle(getString(R.string.categories))
        setHomeAsUpEnabled(false)
        // Without this call onCreateOptionsMenu is never invoked and the archive and settings
        // items never appear.
        setHasOptionsMenu(true)
    }

    private fun setupViews() {
        setupCategoryAdapters()
        requireView().vgStats.setOnClickListener { navigateToReview() }
    }

    private fun setupCategoryAdapters() {
        expensesAdapter = ExpensesAdapter()
        incomesAdapter = IncomesAdapter()

        // One delegate instance serves both adapters; the category's own type later decides which
        // sheet opens.
        val categoryDelegate =
            CategoryDelegate(requireContext(), object : CategoryDelegate.OnClickListener {
                // Only starts a load; the result arrives through defaultAccountResultLiveData,
                // observed in setupViewModel.
                override fun onCategoryClick(category: Category, position: Int) =
                    viewModel.loadDefaultAccount(category.type, category)

                override fun onCategoryLongClick(category: Category, amount: Double, position: Int) =
                    navigateToCategoryDetail(category, amount)
            })
        val newCategoryDelegate =
            NewCategoryDelegate(requireContext(), object : NewCategoryDelegate.OnClickListener {
                override fun onNewCategoryClick(categoryType: CategoryType, position: Int) {
                    showCreateCategoryDialog(categoryType)
                }
            })

        expensesAdapter.delegatesManager.addDelegate(categoryDelegate)
        expensesAdapter.delegatesManager.addDelegate(newCategoryDelegate)
        requireView().rvExpenses.adapter = expensesAdapter

        incomesAdapter.delegatesManager.addDelegate(categoryDelegate)
        incomesAdapter.delegatesManager.addDelegate(newCategoryDelegate)
        requireView().rvIncomes.adapter = incomesAdapter
    }

    /**
     * The type is passed as its id under CATEGORY_TYPE_KEY, and the dialog reports back through
     * onCreateCategoryDoneClick.
     */
    private fun showCreateCategoryDialog(categoryType: CategoryType) =
        CreateCategoryBottomSheetDialog().apply {
            arguments = bundleOf(CreateCategoryBottomSheetDialog.CATEGORY_TYPE_KEY to categoryType.id)
        }.also {
            it.show(childFragmentManager, it.tag)
        }

    private fun setupViewModel() {
        viewModel.loadingLiveData.observe(viewLifecycleOwner) { showOrHideLoading(it) }
        viewModel.resultLiveData.observe(viewLifecycleOwner) { showResult(it) }
        // Opens the sheet matching the category type; any type other than EXPENSE or INCOME does
        // nothing.
        viewModel.defaultAccountResultLiveData.observe(viewLifecycleOwner, EventObserver {
            when (it.type) {
                CategoryType.EXPENSE -> showExpenseBottomSheet(it.category, it.account)
                CategoryType.INCOME -> showIncomeBottomSheet(it.category, it.account)
                else -> Unit
            }
        })
        viewModel.errorLiveData.observe(viewLifecycleOwner, EventObserver {
            requireView().vgRoot.let { v -> showSnackbarError(it, v) }
        })
        sharedViewModel.onCategoryCreatedLiveData.observe(viewLifecycleOwner, EventObserver {
            // A null payload is skipped; otherwise the new category is added to the shown lists.
            it?.let { category -> viewModel.addCategory(category) }
        })
        sharedViewModel.onCategoryUpdatedLiveData.observe(viewLifecycleOwner, EventObserver {
            // An update that leaves the category archived removes it from the lists instead of
            // updating it in place.
            it?.let { category ->
                if (category.isArchived) viewModel.deleteOrArchivedCategory(category.id)
                else viewModel.updateCategory(category)
            }
        })
        sharedViewModel.onCategoryArchivedLiveData.observe(viewLifecycleOwner, EventObserver {
            viewModel.deleteOrArchivedCategory(it)
        })
        sharedViewModel.onCategoryDeletedLiveData.observe(viewLifecycleOwner, EventObserver {
            viewModel.deleteOrArchivedCategory(it)
        })
        settingsSharedViewModel.onSettingsUpdatedLiveData.observe(viewLifecycleOwner, EventObserver {
            viewModel.reload()
        })
        // Archive changes may bring categories back, so the whole screen is reloaded rather than
        // patched.
        archivedCategoriesSharedViewModel.onUpdateAllLiveData.observe(viewLifecycleOwner, EventObserver{
            viewModel.reload()
        })
    }

    private fun showResult(result: Result) {
        // The stats bar and the titles below are shown only once the first result arrives.
        requireView().vgStats.show()

        updateCategoryStats(result.headerItems)

        requireView().tvExpensesTitle.show()
        // monthValue runs 1 to 12, so one is subtracted to index the months array; March (3) reads
        // index 2. The text is lowercased and then capitalized, so only its first letter is
        // uppercase.
        requireView().tvMonthExpenses.text = getString(
            R.string.categories_header_expenses_month, resources.getStringArray(R.array.months)[localDateTime.monthValue - 1]
        ).toLowerCase().capitalize()
        expensesAdapter.notifyChanges(result.expenseItems)


        requireView().tvIncomesTitle.show()
        // The month's expense total is formatted with a divider and followed by the currency sign
        // from the result.
        requireView().tvMonthExpensesAmount.text = getString(
            R.string.amount_with_currency,
            result.monthExpensesAmount.asStringWithDivider(),
            getString(result.currency.signRes)
        )
        incomesAdapter.notifyChanges(result.incomeItems)

    }

    /**
     * Draws a proportional bar: each non-zero item becomes a colored view with width 0 and weight
     * equal to its amount, so LinearLayout splits the width by weight. For amounts 300 and 100 the
     * split is 75% and 25%. Old segments are removed first so that repeated results don't stack
     * up.
     */
    private fun updateCategoryStats(items: List<HeaderItem>) {
        requireView().vgExpenseStats.removeAllViews()
        items.forEachIndexed { index, item ->
            if (item.amount != .0) {
                val view = View(requireContext())
                val params =
                    LinearLayout.LayoutParams(
                        0,
                        MATCH_PARENT,
                        item.amount.toFloat()
                    )
                // Items after index 0 get a 1dp start margin that separates adjacent segments.
                if (index != 0) params.marginStart = getDp(1F)
                view.layoutParams = params
                view.setBackgroundColor(ContextCompat.getColor(requireContext(), item.color.color))
                requireView().vgExpenseStats.addView(view)
            }
        }
        // Asks for a fresh layout so the new weights take effect.
        requireView().vgExpenseStats.requestLayout()
    }

    /**
     * The sheet gets the account and category as bundle values and the currency as its id, under
     * the keys account, category and currency.
     */
    private fun showExpenseBottomSheet(category: Category, account: Account) =
        ExpenseBottomSheetFragment().apply {
            arguments = bundleOf(
                "account" to account,
                "category" to category,
                "currency" to category.currency.id
            )
        }.also {
            it.show(childFragmentManager, it.tag)
        }

    /**
     * Same arguments as the expense sheet; the result returns through onAddIncomesClick.
     */
    private fun showIncomeBottomSheet(category: Category, account: Account) =
        IncomeBottomSheetFragment().apply {
            arguments = bundleOf(
                "account" to account,
                "category" to category,
                "currency" to category.currency.id
            )
        }.also {
            it.show(childFragmentManager, it.tag)

        }

    /**
     * Passes the typed name and type from the create dialog to the create-category screen through
     * the generated directions.
     */
    private fun navigateToCreateCategory(text: String, type: CategoryType) =
        navController.navigate(
            CategoriesFragmentDirections.actionCategoriesFragmentToCreateCategoryFragment(
                text,
                type
            )
        )

    /**
     * Navigates by destination id with a plain bundle; the Double is wrapped in ParcelableDouble
     * to travel with the category.
     */
    private fun navigateToCategoryDetail(category: Category, amount: Double) =
        navController
            .navigate(
                R.id.categoryDetailFragment,
                bundleOf(
                    "category" to category,
                    "amountAsParcelableDouble" to ParcelableDouble(amount)
                )
            )

    private fun navigateToArchive() =
        navController
            .navigate(R.id.action_categoriesFragment_to_archivedCategoriesFragment)

    private fun navigateToSettings() =
        navController
            .navigate(R.id.action_categoriesFragment_to_settingsFragment)

    /**
     * Reached by tapping the stats bar, which setupViews wires.
     */
    private fun navigateToReview() =
        navController
            .navigate(CategoriesFragmentDirections.actionCategoriesFragmentToReviewFragment())
}
