/*
 * Shows one income transaction and saves each edit the user makes to it. The transaction comes
 * from the navigation arguments in onCreate and is kept in the inherited transaction field, which
 * setupViews reads once the view exists. Click listeners either ask viewModel to load categories
 * or accounts, or open the note, date and amount dialogs. Picker results come back through the
 * override callbacks; each one updates its view, replaces transaction with a modified copy and
 * passes it to viewModel.updateTransaction. setupViewModel turns viewModel events into dialogs, a
 * snackbar or navigation, and forwards results to sharedViewModel.
 */
package com.zenretra.expensetracker.presentation.transactions.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.navigation.fragment.navArgs
import com.zenretra.expensetracker.R
import com.zenretra.expensetracker.base.event.EventObserver
import com.zenretra.expensetracker.base.extensions.asStringWithDivider
import com.zenretra.expensetracker.base.extensions.onSingleClick
import com.zenretra.expensetracker.domain.accounts.Account
import com.zenretra.expensetracker.domain.categories.Category
import com.zenretra.expensetracker.domain.categories.CategoryType
import com.zenretra.expensetracker.domain.models.Currency
import com.zenretra.expensetracker.domain.models.Image
import com.zenretra.expensetracker.domain.transactions.Transaction
import com.zenretra.expensetracker.presentation.common.Direction
import com.zenretra.expensetracker.presentation.sheets.AmountBottomSheetFragment
import java.time.LocalDateTime

class IncomeTransactionDetailFragment: TransactionDetailFragment(), AmountBottomSheetFragment.OnClickListener {

    /**
     * Resolved lazily from the fragment's arguments bundle through
     * IncomeTransactionDetailFragmentArgs.fromBundle; it is first read in onCreate.
     */
    private val args by navArgs<IncomeTransactionDetailFragmentArgs>()

    override fun getToolbarTitle(): String =
        getString(R.string.transaction_type_income)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run before onViewCreated, because setupViews and every callback copy from this
        // field.
        transaction = args.transaction
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_transaction_detail_expense_income, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupViews()
        setupViewModel()
    }

    /**
     * Category picker result: the icon and name are refreshed at once, and the updated copy is
     * then passed to the view model.
     */
    override fun onCategoryClick(category: Category) {
        setImage(category.image)
        requireView().findViewById<TextView>(R.id.tvTransactionName).text = category.name

        transaction = transaction.copy(category = category)

        viewModel.updateTransaction(transaction)
    }

    /**
     * direction is not used here, so the chosen account always goes into accountTo, the field that
     * setupViews shows and that loadAccounts(Direction.TO) asks for.
     */
    override fun onAccountClick(account: Account, direction: Direction) {
        requireView().findViewById<TextView>(R.id.tvAccount).text = account.name

        transaction = transaction.copy(accountTo = account)

        viewModel.updateTransaction(transaction)
    }

    override fun onNoteChanged(note: String) {
        setNote(note)

        transaction = transaction.copy(note = note)

        viewModel.updateTransaction(transaction)
    }

    override fun onDateChanged(localDateTime: LocalDateTime) {
        setDate(localDateTime)

        transaction = transaction.copy(localDateTime = localDateTime)

        viewModel.updateTransaction(transaction)
    }

    override fun onAmountUpdated(amount: Double, isForGoal: Boolean) {
        // A zero amount is dropped: the shown amount and the transaction keep their old value (for
        // example 150.0), and no update is sent. isForGoal is not used.
        if (amount == 0.0) return
        
        setAmount(amount, transaction.currency)

        transaction = transaction.copy(amount = amount)

        viewModel.updateTransaction(transaction)
    }

    private fun setupViews() {
        // The !! throws NullPointerException if the transaction has no category.
        val category = transaction.category!!

        // The icon and the name share this listener. The loaded income categories come back
        // through onCategoriesLoadedLiveData, which opens the category picker.
        val onCategoryClickListener = View.OnClickListener {
            viewModel.loadCategories(CategoryType.INCOME)
        }

        setImage(category.image)
        requireView().findViewById<View>(R.id.vgTransactionIcon).setOnClickListener(onCategoryClickListener)

        requireView().findViewById<TextView>(R.id.tvTransactionName).text = category.name
        requireView().findViewById<TextView>(R.id.tvTransactionName).setOnClickListener(onCategoryClickListener)

        requireView().findViewById<TextView>(R.id.tvAmount).setTextColor(
            ContextCompat.getColorStateList(requireContext(), R.color.green_4CAF50))
        setAmount(transaction.amount, category.currency)
        requireView().findViewById<TextView>(R.id.tvAmount).setOnClickListener {
            // transaction.amount is read when the user taps, so the sheet starts from the latest
            // edited amount. The result comes back through onAmountUpdated.
            showAmountBottomSheet(getString(R.string.transaction_type_income), transaction.amount, category.currency)
        }

        requireView().findViewById<LinearLayout>(R.id.vgDuplicate).onSingleClick {
            // The duplicate is a copy stamped with the current time; this screen's transaction is
            // left unchanged.
            viewModel.duplicateTransaction(transaction.copy(localDateTime = LocalDateTime.now()))
        }

        requireView().findViewById<LinearLayout>(R.id.vgRepeat).setOnClickListener {
        }

        val repeatColorList = ContextCompat.getColorStateList(requireContext(), R.color.text_3)
        requireView().findViewById<ImageView>(R.id.ivRepeat).imageTintList = repeatColorList
        requireView().findViewById<TextView>(R.id.tvRepeat).setTextColor(repeatColorList)
        requireView().findViewById<LinearLayout>(R.id.vgRepeat).isClickable = false

        // Throws NullPointerException if accountTo is null.
        requireView().findViewById<TextView>(R.id.tvAccount).text = transaction.accountTo!!.name
        requireView().findViewById<LinearLayout>(R.id.vgAccount).setOnClickListener {
            // The loaded accounts come back through onAccountsLoadedLiveData and open the account
            // picker with the same direction.
            viewModel.loadAccounts(Direction.TO)
        }

        setNote(transaction.note)
        requireView().findViewById<LinearLayout>(R.id.vgNote).setOnClickListener {
            showNoteDialog()
        }

        setDate(transaction.localDateTime)
        requireView().findViewById<LinearLayout>(R.id.vgDate).setOnClickListener {
            showDatePickerDialog()
        }
    }

    /**
     * All observers are bound to viewLifecycleOwner, so they stop when the view is destroyed and
     * are registered again when it is recreated. Every stream except loading is wrapped in
     * EventObserver.
     */
    private fun setupViewModel() {
        viewModel.loadingLiveData.observe(viewLifecycleOwner) {
            showOrHideLoading(it)
        }

        viewModel.onCategoriesLoadedLiveData.observe(viewLifecycleOwner, EventObserver {
            showCategoryPickerDialog(it)
        })

        viewModel.onAccountsLoadedLiveData.observe(viewLifecycleOwner, EventObserver {
            showAccountPickerDialog(it.accounts, it.direction)
        })

        viewModel.onTransactionUpdatedLiveData.observe(viewLifecycleOwner, EventObserver {
            // Forwards the saved transaction to sharedViewModel.
            sharedViewModel.setTransactionUpdated(it)
        })

        viewModel.onTransactionDuplicatedLiveData.observe(viewLifecycleOwner, EventObserver {
            showSnackbar(getString(R.string.transaction_duplicated), requireView().findViewById<FrameLayout>(R.id.vgRoot))
            sharedViewModel.setTransactionDuplicated(it)
        })

        viewModel.onTransactionDeletedLiveData.observe(viewLifecycleOwner, EventObserver {
            sharedViewModel.setTransactionDeleted(it)
            // After the deletion has been reported, this screen closes itself.
            navController.popBackStack()
        })

        viewModel.errorLiveData.observe(viewLifecycleOwner, EventObserver {
            showError(it)
        })
    }

    /**
     * R.string.amount_with_currency takes two arguments: the amount formatted by
     * asStringWithDivider and the currency sign looked up from signRes.
     */
    private fun setAmount(amount: Double, currency: Currency) {
        requireView().findViewById<TextView>(R.id.tvAmount).text = getString(
            R.string.amount_with_currency,
            amount.asStringWithDivider(),
            getString(currency.signRes)
        )
    }

    /**
     * image.icon.drawable and image.color.color are resource ids, which are turned into a drawable
     * and a tint list here.
     */
    private fun setImage(image: Image) {
        requireView().findViewById<ImageView>(R.id.vIcon).apply {
            setImageDrawable(ContextCompat.getDrawable(
                requireContext(),
                image.icon.drawable
            ))
        }

        requireView().findViewById<View>(R.id.vBackground).backgroundTintList = ContextCompat.getColorStateList(
            requireContext(),
            image.color.color
        )
    }

    private fun setNote(note: String) {
        // An empty or whitespace-only note shows a placeholder text, but the transaction still
        // stores the note exactly as entered.
        requireView().findViewById<TextView>(R.id.tvNote).text = note.ifBlank {
            getString(R.string.note_not_specified)
        }
    }

    private fun setDate(localDateTime: LocalDateTime) {
        requireView().findViewById<TextView>(R.id.tvDate).text = localDateTime.format(dateTimeFormatter)
    }

    private fun showAmountBottomSheet(
            text: String,
            amount: Double,
            currency: Currency
    ) {
        AmountBottomSheetFragment().apply {
            // These keys are what the bottom sheet reads. The plus/minus button is hidden, and the
            // currency is passed by its id.
            arguments = bundleOf(
                    "text" to text,
                    "initial_amount" to amount,
                    "show_plus_minus_button" to false,
                    "currency" to currency.id
            )

            // Shown through childFragmentManager, so the sheet is a child of this fragment and is
            // bound to its lifecycle.
            show(this@IncomeTransactionDetailFragment.childFragmentManager, tag)
        }
    }

}
