/*
 * Shows a sheet for entering an expense that takes money from an account (the From slot) and books
 * it to an expense category (the To slot). onAttach reads the listener from the parent fragment
 * and the starting account, category and currency from the arguments. setupViews then fills and
 * tints both slots and wires the submit button. The account and category overrides replace the
 * stored choice and refresh the matching slot, and the submit handler sends whatever is stored at
 * that moment to the parent.
 */
package com.zenretra.expensetracker.presentation.sheets.transactions

import android.content.Context
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zenretra.expensetracker.R
import com.zenretra.expensetracker.domain.accounts.Account
import com.zenretra.expensetracker.domain.categories.Category
import com.zenretra.expensetracker.domain.categories.CategoryType
import com.zenretra.expensetracker.domain.models.Currency
import com.zenretra.expensetracker.presentation.common.Direction
import java.time.LocalDateTime

class ExpenseBottomSheetFragment : TransactionBottomSheet() {

    companion object {
        const val ACCOUNT_KEY = "account"
        const val CATEGORY_KEY = "category"
        const val CURRENCY_KEY = "currency"
    }

    /**
     * The parent fragment must implement this; it receives the finished expense when the submit
     * button is pressed.
     */
    interface OnClickListener {
        fun onAddExpenseClick(
            account: Account,
            category: Category,
            amount: Double,
            localDateTime: LocalDateTime,
            note: String
        )
    }

    private lateinit var onClickListener: OnClickListener
    private lateinit var account: Account
    private lateinit var category: Category
    private lateinit var currency: Currency

    /**
     * The cast and both !! reads run here, before setupViews reads the lateinit fields. A parent
     * without OnClickListener gives the rethrown ClassCastException. A missing account or category
     * fails with NullPointerException, which is not caught.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            onClickListener = parentFragment as OnClickListener
            account = requireArguments().getParcelable(ACCOUNT_KEY)!!
            category = requireArguments().getParcelable(CATEGORY_KEY)!!
            // When no currency argument is present, 1 is handed to Currency.parse.
            currency = requireArguments().getInt(CURRENCY_KEY, 1).let { Currency.parse(it) }
        } catch (e: ClassCastException) {
            throw ClassCastException(context.toString() + " must implement ExpenseBottomSheetFragment.OnClickListener")
        }
    }

    /**
     * Reads account and category, so onAttach must have set them first; otherwise Kotlin throws
     * UninitializedPropertyAccessException.
     */
    override fun setupViews() {
        requireView().findViewById<TextView>(R.id.tvFromTitle)
            .text = getString(R.string.transaction_sheet_account)
        requireView().findViewById<TextView>(R.id.tvFromName).text = account.name
        requireView().findViewById<LinearLayout>(R.id.vgFrom).backgroundTintList =
            ContextCompat.getColorStateList(requireContext(), account.image.color.color)
        // Only asks the view model for accounts with Direction.FROM. After setup, this sheet
        // changes its stored account only in onAccountClick.
        requireView().findViewById<LinearLayout>(R.id.vgFrom).setOnClickListener {
            viewModel.loadAccounts(Direction.FROM)
        }

        requireView().findViewById<TextView>(R.id.tvToTitle)
            .text = getString(R.string.transaction_sheet_category)
        requireView().findViewById<TextView>(R.id.tvToName).text = category.name
        requireView().findViewById<LinearLayout>(R.id.vgTo).backgroundTintList =
            ContextCompat.getColorStateList(requireContext(), category.image.color.color)
        requireView().findViewById<LinearLayout>(R.id.vgTo).setOnClickListener {
            viewModel.loadCategories(CategoryType.EXPENSE, Direction.TO)
        }

        requireView().findViewById<TextView>(R.id.tvTransactionInfo)
            .text = getString(R.string.transaction_type_expense)
        requireView().findViewById<TextView>(R.id.tvTransactionInfo)
            .setTextColor(ContextCompat.getColor(requireContext(), R.color.red_F44336))
        requireView().findViewById<TextView>(R.id.tvAmount)
            .setTextColor(ContextCompat.getColor(requireContext(), R.color.red_F44336))

        updateAmount()

        // The button takes the category colour here and again in onCategoryClick, so it follows
        // the category, not the account.
        requireView().findViewById<FrameLayout>(R.id.btnResult).backgroundTintList =
            ContextCompat.getColorStateList(requireContext(), category.image.color.color)
        requireView().findViewById<FrameLayout>(R.id.btnResult).setOnClickListener {
            // Values are read at click time, so an account or category picked after setup is the
            // one sent. dismiss runs only after the callback returns.
            onClickListener.onAddExpenseClick(
                account = account,
                category = category,
                amount = getAmountAsDouble(),
                localDateTime = localDateTime,
                note = note
            )
            dismiss()
        }
    }

    /**
     * Returns the sign string resource of the currency parsed in onAttach.
     */
    override fun getCurrency(): String = getString(currency.signRes)

    /**
     * direction is not read, so an account always lands in the From slot. The button tint stays as
     * it is because in this sheet it follows the category.
     */
    override fun onAccountClick(account: Account, direction: Direction) {
        this.account = account
        requireView().findViewById<TextView>(R.id.tvFromName).text = account.name
        requireView().findViewById<LinearLayout>(R.id.vgFrom).backgroundTintList =
            ContextCompat.getColorStateList(requireContext(), account.image.color.color)
    }

    /**
     * Besides the To slot, this also retints the button so it keeps matching the chosen category.
     */
    override fun onCategoryClick(category: Category, direction: Direction) {
        this.category = category
        requireView().findViewById<TextView>(R.id.tvToName).text = category.name
        requireView().findViewById<LinearLayout>(R.id.vgTo).backgroundTintList =
            ContextCompat.getColorStateList(requireContext(), category.image.color.color)
        requireView().findViewById<FrameLayout>(R.id.btnResult).backgroundTintList =
            ContextCompat.getColorStateList(requireContext(), category.image.color.color)
    }
}
