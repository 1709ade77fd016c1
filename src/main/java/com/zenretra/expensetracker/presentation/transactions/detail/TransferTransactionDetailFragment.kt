/*
 * Shows and edits a transfer transaction between two accounts. The transaction comes from
 * navigation arguments in onCreate, and setupViews then fills the views from it and wires clicks
 * to account, note, date and amount pickers. Each picker callback refreshes its view, replaces the
 * held transaction with a changed copy and passes it to viewModel.updateTransaction.
 * setupViewModel relays view model events to sharedViewModel, snackbars or navigation.
 * onViewCreated runs setupViews before setupViewModel, and both rely on transaction having been
 * set in onCreate.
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
import com.zenretra.expensetracker.domain.models.Currency
import com.zenretra.expensetracker.domain.models.Image
import com.zenretra.expensetracker.presentation.common.Direction
import com.zenretra.expensetracker.presentation.sheets.AmountBottomSheetFragment

import java.time.LocalDateTime

/**
 * Implementing AmountBottomSheetFragment.OnClickListener lets the amount sheet opened by
 * showAmountBottomSheet report the entered value back through onAmountUpdated.
 */
class TransferTransactionDetailFragment : TransactionDetailFragment(), AmountBottomSheetFragment.OnClickListener {

    private val args by navArgs<TransferTransactionDetailFragmentArgs>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must be set before onViewCreated because setupViews reads accountFrom and accountTo
        // with !!. A transfer missing either account throws there.
        transaction = args.transaction
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_transaction_detail_transfer, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        setupViewModel()
    }

    override fun getToolbarTitle(): String {
        return getString(R.string.transaction_type_transfer)
    }

    /**
     * Transfers carry no category, so a category pick is ignored.
     */
    override fun onCategoryClick(category: Category) {
    }

    /**
     * Direction chooses which side of the transfer the picked account replaces. In either case the
     * edited copy is sent once, after the when block.
     */
    override fun onAccountClick(account: Account, direction: Direction) {
        when (direction) {
            Direction.FROM -> {
                requireView().findViewById<TextView>(R.id.tvAccountFrom).text = account.name
                transaction = transaction.copy(accountFrom = account)
            }
            Direction.TO -> {
                // Only the destination side changes the header, which matches setupViews drawing
                // the header from accountTo.
                setImage(account.image)
                requireView().findViewById<TextView>(R.id.tvAccountTo).text = account.name
                transaction = transaction.copy(accountTo = account)
            }
        }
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

    /**
     * An amount of exactly 0.0 is dropped. The label and the stored amount keep their previous
     * value, and no update is sent.
     */
    override fun onAmountUpdated(amount: Double, isForGoal: Boolean) {
        if (amount != 0.0) {
            setAmount(amount, transaction.currency)
            transaction = transaction.copy(amount = amount)
            viewModel.updateTransaction(transaction)
        }
    }

    private fun setupViews() {
        // The header icon and background come from the destination account's image.
        setImage(transaction.accountTo!!.image)
        requireView().findViewById<TextView>(R.id.tvTransactionName).text = getString(R.string.transaction_type_transfer)
        setAmount(transaction.amount, transaction.currency)
        // The sheet opens with the transfer title and the transaction's current amount and
        // currency.
        requireView().findViewById<TextView>(R.id.tvAmount).setOnClickListener {
            showAmountBottomSheet(
                getString(R.string.transaction_type_transfer),
                transaction.amount,
                transaction.currency
            )
        }
        requireView().findViewById<LinearLayout>(R.id.vgDuplicate).onSingleClick {
            // The duplicate is a copy stamped with the current time, and the held transaction
            // keeps its own date.
            viewModel.duplicateTransaction(transaction.copy(localDateTime = LocalDateTime.now()))
        }

        // The repeat row is greyed out with the text_3 tint because transfers cannot repeat.
        val textDisabledColor = ContextCompat.getColorStateList(requireContext(), R.color.text_3)
        requireView().findViewById<ImageView>(R.id.ivRepeat).imageTintList = textDisabledColor
        requireView().findViewById<TextView>(R.id.tvRepeat).setTextColor(textDisabledColor)
        requireView().findViewById<LinearLayout>(R.id.vgRepeat).apply {
            // Repeating is not available for transfers
            setOnClickListener {
            }
            // An empty listener plus isClickable = false leaves taps on the row with no effect.
            isClickable = false
        }

        requireView().findViewById<TextView>(R.id.tvAccountFrom).text = transaction.accountFrom!!.name
        requireView().findViewById<LinearLayout>(R.id.vgAccountFrom).setOnClickListener {
            // The id of the opposite account is passed with the direction. The loaded list comes
            // back through onAccountsLoadedLiveData, which carries the same direction to
            // showAccountPickerDialog.
            viewModel.loadAccountsWithExclude(transaction.accountTo!!.id, Direction.FROM)
        }

        requireView().findViewById<TextView>(R.id.tvAccountTo).text = transaction.accountTo!!.name
        requireView().findViewById<LinearLayout>(R.id.vgAccountTo).setOnClickListener {
            viewModel.loadAccountsWithExclude(transaction.accountFrom!!.id, Direction.TO)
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

    private fun setupViewModel() {
        // Every observer is tied to viewLifecycleOwner, so observation ends when this fragment's
        // view is destroyed.
        viewModel.loadingLiveData.observe(viewLifecycleOwner) { loading ->
            showOrHideLoading(loading)
        }
        viewModel.onCategoriesLoadedLiveData.observe(viewLifecycleOwner, EventObserver { categories ->
            showCategoryPickerDialog(categories)
        })
        viewModel.onAccountsLoadedLiveData.observe(viewLifecycleOwner, EventObserver { accountsResult ->
            showAccountPickerDialog(accountsResult.accounts, accountsResult.direction)
        })
        // Each confirmed update is forwarded to sharedViewModel so that other screens holding this
        // transaction can refresh.
        viewModel.onTransactionUpdatedLiveData.observe(viewLifecycleOwner, EventObserver { transaction ->
            sharedViewModel.setTransactionUpdated(transaction)
        })
        viewModel.onTransactionDuplicatedLiveData.observe(viewLifecycleOwner, EventObserver { id ->
            showSnackbar(getString(R.string.transaction_duplicated), requireView().findViewById<FrameLayout>(R.id.vgRoot))
            sharedViewModel.setTransactionDuplicated(id)
        })
        viewModel.onTransactionDeletedLiveData.observe(viewLifecycleOwner, EventObserver { id ->
            sharedViewModel.setTransactionDeleted(id)
            // After a deletion the detail screen has nothing to show, so it leaves the back stack.
            navController.popBackStack()
        })
        viewModel.errorLiveData.observe(viewLifecycleOwner, EventObserver { error ->
            showError(error)
        })
    }

    /**
     * The amount is formatted with asStringWithDivider and joined with the currency sign through
     * the amount_with_currency pattern. For example, 1500.0 with a sign resource yields that
     * pattern filled with the divided number and the sign.
     */
    private fun setAmount(amount: Double, currency: Currency) {
        requireView().findViewById<TextView>(R.id.tvAmount).text = getString(
            R.string.amount_with_currency,
            amount.asStringWithDivider(),
            getString(currency.signRes)
        )
    }

    private fun setImage(image: Image) {
        requireView().findViewById<ImageView>(R.id.vIcon).setImageDrawable(
            ContextCompat.getDrawable(requireContext(), image.icon.drawable)
        )
        requireView().findViewById<View>(R.id.vBackground).backgroundTintList = ContextCompat.getColorStateList(
            requireContext(),
            image.color.color
        )
    }

    private fun setNote(note: String) {
        // A blank note, such as "" or "   ", shows the note_not_specified text. The stored note
        // itself is left as given.
        requireView().findViewById<TextView>(R.id.tvNote).text =
            note.ifBlank { getString(R.string.note_not_specified) }
    }

    private fun setDate(localDateTime: LocalDateTime) {
        requireView().findViewById<TextView>(R.id.tvDate).text = localDateTime.format(dateTimeFormatter)
    }

    /**
     * The sheet receives its title, starting amount and currency id as arguments. Its plus and
     * minus control is turned off because a transfer amount has no sign.
     */
    private fun showAmountBottomSheet(text: String, amount: Double, currency: Currency) {
        val fragment = AmountBottomSheetFragment().apply {
            arguments = bundleOf(
                "text" to text,
                "initial_amount" to amount,
                "show_plus_minus_button" to false,
                "currency" to currency.id
            )
        }
        // The sheet is shown with this fragment's childFragmentManager, which makes it a child of
        // this fragment.
        fragment.show(childFragmentManager, fragment.tag)
    }
}
