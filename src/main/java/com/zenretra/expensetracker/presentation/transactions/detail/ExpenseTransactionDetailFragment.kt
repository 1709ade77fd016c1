/*
 * Shows and edits one expense transaction, taken from the navigation arguments before any view
 * exists. setupViews fills the layout from that transaction and wires taps to dialogs or to
 * ViewModel loads, and setupViewModel then observes the results. Each picker callback redraws its
 * field, replaces the transaction with a modified copy and sends it to
 * viewModel.updateTransaction. Update, duplicate and delete results are forwarded to
 * sharedViewModel so that other screens learn of them, and a deletion also closes this screen.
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
import androidx.lifecycle.Observer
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

class ExpenseTransactionDetailFragment : TransactionDetailFragment(), AmountBottomSheetFragment.OnClickListener {
    private val args by navArgs<ExpenseTransactionDetailFragmentArgs>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This is set in onCreate because setupViews later reads it and asserts that category and
        // accountFrom are non-null.
        transaction = args.transaction
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =

        inflater.inflate(R.layout.fragment_transaction_detail_expense_income, container, false)


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both steps need the inflated view, so they run here. The fields are filled before the
        // observers are attached.
        setupViews()
        setupViewModel()
    }

    override fun getToolbarTitle(): String =
        getString(R.string.transaction_type_expense)

    override fun onCategoryClick(category: Category) {
        setImage(category.image)
        requireView().findViewById<TextView>(R.id.tvTransactionName).text = category.name
        // The field is replaced with a copy, so it holds the latest edit and is the value passed
        // to updateTransaction.
        transaction = transaction.copy(category = category)
        viewModel.updateTransaction(transaction)
    }

    /**
     * This screen requests accounts only with Direction.FROM, so the chosen account is stored as
     * accountFrom and the direction argument is not read.
     */
    override fun onAccountClick(account: Account, direction: Direction) {
        requireView().findViewById<TextView>(R.id.tvAccount).text = account.name
        transaction = transaction.copy(accountFrom = account)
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
        // A zero amount is ignored, so the text and the stored transaction stay unchanged. For
        // example, 0.0 from the sheet changes nothing, while 12.5 is shown and saved. isForGoal is
        // not read. Here the display uses transaction.currency.
        if (amount != 0.0) {
            setAmount(amount, transaction.currency)

            transaction = transaction.copy(amount = amount)
            viewModel.updateTransaction(transaction)

        }
    }

    private fun setupViews() {
        // This throws if the category is null. An expense reaching this screen must carry a
        // category, and the same holds for accountFrom further down.
        val currentCategory = transaction.category!!
        val onCategoryClickListener = View.OnClickListener { viewModel.loadCategories(CategoryType.EXPENSE) }

        setImage(currentCategory.image)
        requireView().findViewById<View>(R.id.vgTransactionIcon).setOnClickListener(onCategoryClickListener)
        requireView().findViewById<TextView>(R.id.tvTransactionName).text = currentCategory.name
        requireView().findViewById<TextView>(R.id.tvTransactionName).setOnClickListener(onCategoryClickListener)

        requireView().findViewById<TextView>(R.id.tvAmount).setTextColor(
            ContextCompat.getColorStateList(requireContext(), R.color.red_F44336)
        )
        setAmount(transaction.amount, currentCategory.currency)
        requireView().findViewById<TextView>(R.id.tvAmount).setOnClickListener {
            // transaction.amount is read at tap time, so the sheet opens with the latest amount.
            // The currency is the category's currency captured during setup.
            showAmountBottomSheet(getString(R.string.transaction_type_expense), transaction.amount, currentCategory.currency)
        }

        requireView().findViewById<LinearLayout>(R.id.vgDuplicate).onSingleClick {
            // The copy is stamped with the current time, so the duplicate is dated now while the
            // original keeps its own date.
            viewModel.duplicateTransaction(transaction.copy(localDateTime = LocalDateTime.now()))
        }

        // Repeat option is shown disabled and does nothing
        requireView().findViewById<LinearLayout>(R.id.vgRepeat).setOnClickListener {}
        val disabledColor = ContextCompat.getColorStateList(requireContext(), R.color.text_3)
        requireView().findViewById<ImageView>(R.id.ivRepeat).imageTintList = disabledColor
        requireView().findViewById<TextView>(R.id.tvRepeat).setTextColor(disabledColor)
        // This must come after setOnClickListener, because setting a listener makes a view
        // clickable again.
        requireView().findViewById<LinearLayout>(R.id.vgRepeat).isClickable = false


        requireView().findViewById<TextView>(R.id.tvAccount).text = transaction.accountFrom!!.name
        // Loading is asynchronous, and the picker opens only when onAccountsLoadedLiveData fires
        // in setupViewModel.
        requireView().findViewById<LinearLayout>(R.id.vgAccount).setOnClickListener { viewModel.loadAccounts(Direction.FROM) }

        setNote(transaction.note)
        requireView().findViewById<LinearLayout>(R.id.vgNote).setOnClickListener { showNoteDialog() }

        setDate(transaction.localDateTime)
        requireView().findViewById<LinearLayout>(R.id.vgDate).setOnClickListener { showDatePickerDialog() }
    }

    private fun setupViewModel() {
        // This uses a plain Observer, so the last loading state is applied again to each newly
        // created view. The other streams use EventObserver on Event values.
        viewModel.loadingLiveData.observe(viewLifecycleOwner, Observer {
            showOrHideLoading(it)
        })

        viewModel.onCategoriesLoadedLiveData.observe(viewLifecycleOwner, EventObserver { categories ->
            showCategoryPickerDialog(categories)
        })

        viewModel.onAccountsLoadedLiveData.observe(viewLifecycleOwner, EventObserver { accountsResult ->
            showAccountPickerDialog(accountsResult.accounts, accountsResult.direction)
        })

        viewModel.onTransactionUpdatedLiveData.observe(viewLifecycleOwner, EventObserver {
            // The update is forwarded only after the ViewModel reports it, not when the user makes
            // the edit.
            sharedViewModel.setTransactionUpdated(it)
        })

        viewModel.onTransactionDuplicatedLiveData.observe(viewLifecycleOwner, EventObserver {
            showSnackbar(getString(R.string.transaction_duplicated), requireView().findViewById<FrameLayout>(R.id.vgRoot))
            sharedViewModel.setTransactionDuplicated(it)
        })

        viewModel.onTransactionDeletedLiveData.observe(viewLifecycleOwner, EventObserver {
            sharedViewModel.setTransactionDeleted(it)
            // The screen is left after the deletion has been forwarded, because the transaction no
            // longer exists.
            navController.popBackStack()
        })

        viewModel.errorLiveData.observe(viewLifecycleOwner, EventObserver {
            showError(it)
        })
    }

    private fun setAmount(amount: Double, currency: Currency) {
        // The amount is formatted by asStringWithDivider and combined with the currency's sign
        // string through the amount_with_currency template.
        requireView().findViewById<TextView>(R.id.tvAmount).text =
            getString(R.string.amount_with_currency, amount.asStringWithDivider(), getString(currency.signRes))
    }

    private fun setImage(image: Image) {
        // Both the icon drawable and the background tint come from the Image, so changing the
        // category redraws both.
        requireView().findViewById<ImageView>(R.id.vIcon).setImageDrawable(
            ContextCompat.getDrawable(requireContext(), image.icon.drawable)
        )
        requireView().findViewById<View>(R.id.vBackground).backgroundTintList = ContextCompat.getColorStateList(
            requireContext(), image.color.color
        )
    }

    private fun setNote(note: String) {
        // Blank notes, including whitespace-only ones, show the placeholder, but onNoteChanged
        // still stores the note as entered.
        requireView().findViewById<TextView>(R.id.tvNote).text = if (note.isBlank()) {
            getString(R.string.note_not_specified)
        } else note
    }

    private fun setDate(localDateTime: LocalDateTime) {
        requireView().findViewById<TextView>(R.id.tvDate).text = localDateTime.format(dateTimeFormatter)
    }

    private fun showAmountBottomSheet(text: String, amount: Double, currency: Currency) {
        AmountBottomSheetFragment().apply {
            // The sheet gets a title, a starting amount, the currency as its id, and
            // show_plus_minus_button set to false. It is shown through childFragmentManager, and
            // this fragment implements the sheet's OnClickListener, whose onAmountUpdated handles
            // the entered amount.
            arguments = bundleOf(
                "text" to text,
                "initial_amount" to amount,
                "show_plus_minus_button" to false,
                "currency" to currency.id
            )
        }.also {
            it.show(childFragmentManager, it.tag)
        }
    }

}
