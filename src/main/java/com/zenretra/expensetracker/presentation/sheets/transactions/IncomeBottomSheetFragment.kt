/*
 * Mirrors the expense sheet for income, but the slots are swapped: the income category sits in
 * From and the receiving account in To. onAttach takes the parent's listener and the starting
 * account, category and currency from the arguments, and setupViews fills both slots and wires the
 * submit button. The overrides store a new choice and refresh its slot. The submit handler passes
 * the stored values, category first, to the parent and then closes the sheet.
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

class IncomeBottomSheetFragment : TransactionBottomSheet() {

    companion object {
        const val ACCOUNT_KEY = "account"
        const val CATEGORY_KEY = "category"
        const val CURRENCY_KEY = "currency"
    }

    /**
     * The parent fragment must implement this. Note the parameter order, with category before
     * account, which differs from the expense listener.
     */
    interface OnClickListener {
        fun onAddIncomesClick(
            category: Category,
            account: Account,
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
     * Everything that setupViews needs is set here. A ClassCastException is rethrown with a
     * message. A missing account or category parcelable fails on !! with a NullPointerException
     * that is not caught.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            onClickListener = parentFragment as OnClickListener
            account = requireArguments().getParcelable(ACCOUNT_KEY)!!
            category = requireArguments().getParcelable(CATEGORY_KEY)!!
            // If the currency argument is absent, 1 is passed to Currency.parse.
            currency = requireArguments().getInt(CURRENCY_KEY, 1).let { Currency.parse(it) }
        } catch (e: ClassCastException) {
            throw ClassCastException(context.toString() + " must implement IncomeBottomSheetFragment.OnClickListener")
        }
    }

    /**
     * Depends on onAttach having filled account and category; otherwise it throws
     * UninitializedPropertyAccessException.
     */
    override fun setupViews() {
        requireView().findViewById<TextView>(R.id.tvFromTitle)
            .text = getString(R.string.transaction_sheet_category)
        requireView().findViewById<TextView>(R.id.tvFromName).text = category.name
        requireView().findViewById<LinearLayout>(R.id.vgFrom).backgroundTintList =
            ContextCompat.getColorStateList(requireContext(), category.image.color.color)
        // The From slot here selects categories, filtered to CategoryType.INCOME.
        requireView().findViewById<LinearLayout>(R.id.vgFrom).setOnClickListener {
            viewModel.loadCategories(CategoryType.INCOME, Direction.FROM)
        }

        requireView().findViewById<TextView>(R.id.tvToTitle)
            .text = getString(R.string.transaction_sheet_account)
        requireView().findViewById<TextView>(R.id.tvToName).text = account.name
        requireView().findViewById<LinearLayout>(R.id.vgTo).backgroundTintList =
            ContextCompat.getColorStateList(requireContext(), account.image.color.color)
        // The To slot here selects accounts. After setup, this sheet changes its stored account
        // only in onAccountClick.
        requireView().findViewById<LinearLayout>(R.id.vgTo).setOnClickListener {
            viewModel.loadAccounts(Direction.TO)
        }

        requireView().findViewById<TextView>(R.id.tvTransactionInfo)
            .text = getString(R.string.transaction_type_income)
        requireView().findViewById<TextView>(R.id.tvTransactionInfo)
            .setTextColor(ContextCompat.getColor(requireContext(), R.color.green_4CAF50))
        requireView().findViewById<TextView>(R.id.tvAmount)
            .setTextColor(ContextCompat.getColor(requireContext(), R.color.green_4CAF50))

        updateAmount()

        // In this sheet the button colour follows the account, which is why onAccountClick retints
        // it and onCategoryClick does not.
        requireView().findViewById<FrameLayout>(R.id.btnResult).backgroundTintList =
            ContextCompat.getColorStateList(requireContext(), account.image.color.color)
        requireView().findViewById<FrameLayout>(R.id.btnResult).setOnClickListener {
            // Named arguments keep the category-first order explicit. The stored values are read
            // when the button is clicked, and dismiss comes after the callback.
            onClickListener.onAddIncomesClick(
                category = category,
                account = account,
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
     * direction is ignored, so an account always goes into the To slot, and the button is retinted
     * to match it.
     */
    override fun onAccountClick(account: Account, direction: Direction) {
        this.account = account
        requireView().findViewById<TextView>(R.id.tvToName).text = account.name
        requireView().findViewById<LinearLayout>(R.id.vgTo).backgroundTintList =
            ContextCompat.getColorStateList(requireContext(), account.image.color.color)
        requireView().findViewById<FrameLayout>(R.id.btnResult).backgroundTintList =
            ContextCompat.getColorStateList(requireContext(), account.image.color.color)
    }

    /**
     * direction is ignored, so a category always goes into the From slot. The button keeps the
     * account colour.
     */
    override fun onCategoryClick(category: Category, direction: Direction) {
        this.category = category
        requireView().findViewById<TextView>(R.id.tvFromName).text = category.name
        requireView().findViewById<LinearLayout>(R.id.vgFrom).backgroundTintList =
            ContextCompat.getColorStateList(requireContext(), category.image.color.color)
    }
}
