/*
 * Shows a transfer between two accounts as a bottom sheet built on TransactionBottomSheet.
 * onAttach reads the source account, destination account and currency from the arguments and takes
 * the parent fragment as the listener, and setupViews then fills both account rows and the result
 * button from those fields. Tapping the source row asks the view model for accounts other than the
 * destination, and onAccountClick swaps in the picked account. The result button hands the
 * accounts and entered values to the listener and closes the sheet.
 */
package com.zenretra.expensetracker.presentation.sheets.transactions

import android.content.Context
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zenretra.expensetracker.R
import com.zenretra.expensetracker.domain.accounts.Account
import com.zenretra.expensetracker.domain.models.Currency
import com.zenretra.expensetracker.presentation.common.Direction
import java.time.LocalDateTime

class TransferBottomSheetFragment : TransactionBottomSheet() {

    companion object {
        const val ACCOUNT_FROM_KEY = "account_from"
        const val ACCOUNT_TO_KEY = "account_to"
        const val CURRENCY_KEY = "currency"
    }

    private lateinit var accountFrom: Account
    private lateinit var accountTo: Account
    private lateinit var currency: Currency

    private lateinit var onClickListener: OnClickListener

    interface OnClickListener {
        fun onAddFundsClick(
            accountFrom: Account,
            accountTo: Account,
            amount: Double,
            localDateTime: LocalDateTime,
            note: String
        )
    }

    /**
     * These lateinit fields must be set here, before setupViews or onAccountClick read them. Only
     * a failed listener cast is caught and rethrown; missing arguments fail through
     * requireArguments or the !! assertions.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            onClickListener = parentFragment as OnClickListener
            accountFrom = requireArguments().getParcelable(ACCOUNT_FROM_KEY)!!
            accountTo = requireArguments().getParcelable(ACCOUNT_TO_KEY)!!
            // When the currency key is absent, getInt falls back to 1 before parsing.
            currency = Currency.parse(requireArguments().getInt(CURRENCY_KEY, 1))
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement TransferBottomSheetFragment.OnClickListener")
        }
    }

    override fun getCurrency(): String = getString(currency.signRes)

    override fun setupViews() {
        requireView().findViewById<TextView>(R.id.tvFromTitle).setText(getString(R.string.transaction_sheet_account))
        requireView().findViewById<TextView>(R.id.tvFromName).setText(accountFrom.name)
        requireView().findViewById<LinearLayout>(R.id.vgFrom).setBackgroundTintList(
            ContextCompat.getColorStateList(
                requireContext(),
                accountFrom.image.color.color
            )
        )
        // Only the source row opens the account picker; the destination row gets no click
        // listener.
        requireView().findViewById<LinearLayout>(R.id.vgFrom).setOnClickListener { viewModel.loadAccountsWithExclude(accountTo.id, Direction.FROM) }

        requireView().findViewById<TextView>(R.id.tvToTitle).setText(getString(R.string.transaction_sheet_account))
        requireView().findViewById<TextView>(R.id.tvToName).setText(accountTo.name)
        requireView().findViewById<LinearLayout>(R.id.vgTo).setBackgroundTintList(
            ContextCompat.getColorStateList(
                requireContext(),
                accountTo.image.color.color
            )
        )

        requireView().findViewById<TextView>(R.id.tvTransactionInfo).setText(getString(R.string.transaction_type_transfer))

        updateAmount()

        // The result button takes the destination account's color.
        requireView().findViewById<FrameLayout>(R.id.btnResult).setBackgroundTintList(
            ContextCompat.getColorStateList(
                requireContext(),
                accountTo.image.color.color
            )
        )
        requireView().findViewById<FrameLayout>(R.id.btnResult).setOnClickListener {
            // Sends whichever source account is current, including one picked later through
            // onAccountClick.
            onClickListener.onAddFundsClick(accountFrom, accountTo, getAmountAsDouble(), localDateTime, note)
            this.dismiss()
        }
    }

    /**
     * The direction argument is ignored: a picked account always replaces the source side, which
     * matches the source row being the only one that requests accounts.
     */
    override fun onAccountClick(account: Account, direction: Direction) {
        this.accountFrom = account
        requireView().findViewById<TextView>(R.id.tvFromName).text = account.name
        requireView().findViewById<LinearLayout>(R.id.vgFrom).setBackgroundTintList(
            ContextCompat.getColorStateList(
                requireContext(),
                account.image.color.color
            )
        )
    }
}
