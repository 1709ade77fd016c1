/*
 * Shows one account received through navigation arguments and lets the user edit it in place:
 * name, icon and color, balance, type, savings goal, default flag and archived state, plus
 * transfers into it and deletion. The fragment keeps a working copy in account; each edit rewrites
 * the view, replaces account with a modified copy and passes that copy to AccountDetailViewModel.
 * Results from the view model arrive through EventObserver in setupViewModel, which forwards them
 * to AccountSharedViewModel, refreshes the balance or opens the transfer sheet. Amount and
 * transfer sheets report back through the two listener interfaces the class implements. onCreate
 * must set account before onViewCreated wires the views, because that wiring reads it.
 */
package com.zenretra.expensetracker.presentation.accounts.detail

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.navigation.fragment.navArgs
import com.google.android.material.switchmaterial.SwitchMaterial
import com.zenretra.expensetracker.R
import com.zenretra.expensetracker.base.BaseFragment
import com.zenretra.expensetracker.base.event.EventObserver
import com.zenretra.expensetracker.base.extensions.asStringWithDivider
import com.zenretra.expensetracker.base.extensions.hide
import com.zenretra.expensetracker.base.extensions.hideKeyboard
import com.zenretra.expensetracker.base.extensions.requestKeyboardFocus
import com.zenretra.expensetracker.base.extensions.setTextColorExt
import com.zenretra.expensetracker.base.extensions.show
import com.zenretra.expensetracker.domain.accounts.Account
import com.zenretra.expensetracker.domain.accounts.AccountType
import com.zenretra.expensetracker.domain.models.Color
import com.zenretra.expensetracker.domain.models.Currency
import com.zenretra.expensetracker.domain.models.Icon
import com.zenretra.expensetracker.domain.models.Image
import com.zenretra.expensetracker.presentation.accounts.list.AccountSharedViewModel
import com.zenretra.expensetracker.presentation.dialogs.icon.AccountIconDialogBuilder
import com.zenretra.expensetracker.presentation.sheets.AmountBottomSheetFragment
import com.zenretra.expensetracker.presentation.sheets.transactions.TransferBottomSheetFragment
import java.time.LocalDateTime
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The two listener interfaces are how results come back from the amount sheet (onAmountUpdated)
 * and the transfer sheet (onAddFundsClick), both shown on childFragmentManager.
 */
class AccountDetailFragment : BaseFragment(), AmountBottomSheetFragment.OnClickListener,
    TransferBottomSheetFragment.OnClickListener {

    private val viewModel: AccountDetailViewModel by viewModel()
    /**
     * Obtained with Koin's sharedViewModel, so it is the activity-scoped instance; what this
     * screen publishes there is visible to other fragments of the same activity.
     */
    private val sharedViewModel: AccountSharedViewModel by sharedViewModel()
    private val args: AccountDetailFragmentArgs by navArgs()

    /**
     * Working copy of the account. It is never mutated: every edit assigns a data-class copy, and
     * click handlers read it at click time, so they always see the latest edits. Reading it before
     * onCreate runs throws, since it is lateinit.
     */
    private lateinit var account: Account
    /**
     * Snapshot taken just before archiving on this screen, so it holds isArchived false and the
     * pre-archive isDefault. It is put back when the switch is turned off and then cleared. It
     * stays null when the account was opened already archived.
     */
    private var archivedAccount: Account? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Assigned here so the value is ready before onViewCreated calls setupViews.
        account = args.account
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_account_detail, container, false)
    }

    /**
     * Order matters: setupViews needs the inflated view and account, and the observers come last,
     * bound to viewLifecycleOwner so they stop with the view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
        setupViews()
        setupViewModel()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_account_detail, menu)
    }

    /**
     * Only the delete item is handled here; it opens a dialog offering delete, archive or cancel.
     * Every other item goes to super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.delete -> {
                showDeleteAccountDialog()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Hides a keyboard that may still be open, for example after the name dialog focused its
        // field.
        activity?.hideKeyboard()
    }

    /**
     * Result from an amount sheet. When isForGoal is true, goalAmount is written; otherwise
     * balance is written. Both branches rewrite the label with the account currency sign and pass
     * the copy to updateAccount. Only the balance branch recolors the label: -12.5 turns it
     * red_F44336, while 0.0 or 40.0 leave it text_1.
     */
    override fun onAmountUpdated(amount: Double, isForGoal: Boolean) {
        if (isForGoal) {
            requireView().findViewById<TextView>(R.id.tvGoalAmount).text = getString(
                R.string.amount_with_currency,
                amount.asStringWithDivider(),
                getString(account.currency.signRes)
            )
            account = account.copy(goalAmount = amount)
            viewModel.updateAccount(account)
        } else {
            // update balance in the view
            requireView().findViewById<TextView>(R.id.tvBalance).text = getString(
                R.string.amount_with_currency,
                amount.asStringWithDivider(),
                getString(account.currency.signRes)
            )
            // update account in database
            account = account.copy(balance = amount)
            viewModel.updateAccount(account)

            // update balance text color if balance is neg: red / pos: black
            requireView().findViewById<TextView>(R.id.tvBalance)
                .setTextColorExt(if (account.balance < 0) R.color.red_F44336 else R.color.text_1)
        }

    }

    /**
     * Result of the transfer sheet opened by showFundsBottomSheet. The outcome comes back through
     * onAddFundsAccountsUpdatedLiveData, which refreshes the balance.
     */
    override fun onAddFundsClick(
        accountFrom: Account,
        accountTo: Account,
        amount: Double,
        localDateTime: LocalDateTime,
        note: String
    ) {
        // A zero amount is dropped without reaching the view model. Negative amounts are passed
        // through unchanged.
        if (amount != 0.0) {
            viewModel.addTransfer(
                accountFrom,
                accountTo,
                amount,
                localDateTime,
                note
            )
        }
    }

    private fun setupToolbar() {
        setSupportActionBar()
        setToolbarTitle(getString(R.string.account))
        setHomeAsUpEnabled(true)
        // Needed so the framework calls onCreateOptionsMenu and shows the delete item.
        setHasOptionsMenu(true)
    }

    private fun setupViews() {

        // A default account gets the yellow star and no click listener, so from this screen
        // default can only be set, never unset. Archiving is the one path here that clears it.
        if (account.isDefault) {
            requireView().findViewById<ImageView>(R.id.ivStar).imageTintList =
                ContextCompat.getColorStateList(requireContext(), R.color.yellow_F2C94C)
        } else {
            requireView().findViewById<FrameLayout>(R.id.vgStar).apply {
                setOnClickListener {
                    // Checked again at click time because account changes after setup. After the
                    // first promotion, further taps do nothing.
                    if (!account.isDefault) {
                        requireView().findViewById<ImageView>(R.id.ivStar).imageTintList =
                            ContextCompat.getColorStateList(requireContext(), R.color.yellow_F2C94C)
                        account = account.copy(isDefault = true)
                        viewModel.makeAccountDefault(account)
                    }
                }
            }
        }

        // set images
        setImage(account.image.icon, account.image.color)

        // icon click -> open customize account dialog
        requireView().findViewById<View>(R.id.ivIcon).setOnClickListener {
            showEditAccountIconDialog()
        }

        // setup name and its dialog
        requireView().findViewById<TextView>(R.id.tvAccountName).text = account.name
        requireView().findViewById<TextView>(R.id.tvAccountName).setOnClickListener {
            showEditAccountNameDialog()
        }

        // setup balance and its bottom sheet
        requireView().findViewById<TextView>(R.id.tvBalance).text = getString(
            R.string.amount_with_currency,
            account.balance.asStringWithDivider(),
            getString(account.currency.signRes)
        )

        // update balance text color if balance is neg: red
        if (account.balance < 0) {
            // Only the negative case is colored here; the positive color is whatever the label
            // already has.
            requireView().findViewById<TextView>(R.id.tvBalance).setTextColorExt(R.color.red_F44336)
        }

        requireView().findViewById<TextView>(R.id.tvBalance).setOnClickListener {
            // Reads account.balance at click time, so the sheet opens with the latest value. The
            // plus/minus button is offered for balance but not for the goal.
            showAmountBottomSheet(
                getString(R.string.account_balance),
                account.balance,
                account.currency
            )
        }

        // add funds (transfer)
        requireView().findViewById<LinearLayout>(R.id.vgAccountAddFunds).setOnClickListener {
            // Starts add funds. The view model loads an account for this id, and its
            // onAddFundsAccountFromLoadedLiveData event then opens the transfer sheet with the
            // loaded account as source and this account as target.
            viewModel.loadAccountWithExclude(account.id)
        }

        // go to transactions
        requireView().findViewById<LinearLayout>(R.id.vgAccountTransactions).setOnClickListener {
            // Passes only the id, so the transactions screen does not depend on this fragment's
            // unsaved state.
            navController.navigate(
                AccountDetailFragmentDirections.actionAccountDetailFragmentToAccountTransactionsFragment(
                    account.id
                )
            )
        }

        // setup type
        requireView().findViewById<TextView>(R.id.tvAccountType).text =
            getString(account.type.nameRes)
        requireView().findViewById<LinearLayout>(R.id.vgAccountType).setOnClickListener {
            showEditAccountTypeDialog()
        }

        // based on type -> configure UI
        when (account.type) {
            AccountType.REGULAR -> requireView().findViewById<LinearLayout>(R.id.vgGoal).hide()
            AccountType.SAVINGS -> {
                requireView().findViewById<TextView>(R.id.tvGoalAmount).text = getString(
                    R.string.amount_with_currency,
                    account.goalAmount.asStringWithDivider(),
                    getString(account.currency.signRes)
                )
                requireView().findViewById<LinearLayout>(R.id.vgGoal).setOnClickListener {
                    showAmountBottomSheetForGoal(
                        getString(R.string.account_goal),
                        account.goalAmount,
                        account.currency
                    )
                }
            }
            else -> {
            }
        }

        // setup archive switch
        requireView().findViewById<SwitchMaterial>(R.id.swArchive).isChecked =
            account.isArchived

        // The whole row flips the switch. The actual archive or restore work happens in the
        // checked-change listener below.
        requireView().findViewById<LinearLayout>(R.id.vgArchive).setOnClickListener {
            requireView().findViewById<SwitchMaterial>(R.id.swArchive).isChecked =
                !requireView().findViewById<SwitchMaterial>(R.id.swArchive).isChecked
        }

        // The listener is attached only after the initial isChecked above, so opening an already
        // archived account does not run the archive branch.
        requireView().findViewById<SwitchMaterial>(R.id.swArchive)
            .setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {

                    // make all fields not clickable
                    lockAllViews()

                    // keep account to be easily restored
                    archivedAccount = account

                    // update the account - unset default
                    if (account.isDefault) {
                        // view is locked, then no need to update view
                        account = account.copy(isDefault = false, isArchived = true)
                        // Archiving a default account also clears its default flag, and only this
                        // case passes true as the second argument. The view is already locked, so
                        // the star is not repainted.
                        viewModel.archiveAccount(account, true)
                    } else {
                        account = account.copy(isArchived = true)
                        viewModel.archiveAccount(account)
                    }
                } else {
                    // unarchive the account: archivedAccount holds it as it was before it was
                    // archived on this screen; one opened archived is restored as it stands
                    if (account.isArchived) {

                        // update account
                        account = archivedAccount ?: account.copy(isArchived = false)

                        // Example: a default account archived here was saved as isDefault false,
                        // but archivedAccount still has isDefault true. It therefore comes back
                        // with the yellow star and restoreAccount(account, true). unlockAllViews
                        // reads account, so it must run after the reassignment above.
                        if (account.isDefault) {
                            unlockAllViews(true)
                            viewModel.restoreAccount(account, true)
                        } else {
                            unlockAllViews(false)
                            viewModel.restoreAccount(account)
                        }

                        // remove temp variable
                        archivedAccount = null
                    }
                }
            }
    }

    /**
     * The bundle keys are the contract with TransferBottomSheetFragment. The currency comes from
     * the target account, which is this screen's account.
     */
    private fun showFundsBottomSheet(
        accountFrom: Account,
        accountTo: Account
    ) {
        TransferBottomSheetFragment().apply {
            arguments = bundleOf(
                "account_from" to accountFrom,
                "account_to" to accountTo,
                "currency" to accountTo.currency.id
            )
            show(this@AccountDetailFragment.childFragmentManager, tag)
        }
    }

    private fun setupViewModel() {
        // Drives the base class loading indicator from the view model's loading state.
        viewModel.loadingLiveData.observe(viewLifecycleOwner) { showOrHideLoading(it) }
        // Every account change the view model reports is republished on the shared model.
        viewModel.onAccountUpdatedLiveData.observe(viewLifecycleOwner, EventObserver {
            sharedViewModel.setAccountUpdated(it)
        })
        // On true, the updated slot is cleared and the archived flag is raised. On false, the
        // current working copy is published as updated, for example after a restore.
        viewModel.onAccountArchivedLiveData.observe(viewLifecycleOwner, EventObserver {
            if (it) {
                sharedViewModel.setAccountUpdated(null)
                sharedViewModel.setAccountArchived(true)
            } else {
                sharedViewModel.setAccountUpdated(account)
            }
        })
        // Clears the updated slot, resets archived and publishes the deleted id before leaving.
        // Popping the back stack ends this screen, so nothing else here runs afterward.
        viewModel.onAccountDeletedLiveData.observe(viewLifecycleOwner, EventObserver {
            sharedViewModel.setAccountUpdated(null)
            sharedViewModel.setAccountArchived(false)
            sharedViewModel.setAccountDeleted(it) // id of the deleted account
            navController.popBackStack()
        })
        viewModel.onAddFundsAccountFromLoadedLiveData.observe(viewLifecycleOwner, EventObserver {
            showFundsBottomSheet(it, account)
        })
        // Carries this account after a transfer. It replaces the working copy, the balance label
        // and color are recomputed from it, and the shared model is told that accounts changed.
        viewModel.onAddFundsAccountsUpdatedLiveData.observe(viewLifecycleOwner, EventObserver {
            account = it.copy(balance = it.balance)
            sharedViewModel.setAccountsUpdated()
            requireView().findViewById<TextView>(R.id.tvBalance).text = getString(
                R.string.amount_with_currency,
                it.balance.asStringWithDivider(),
                getString(it.currency.signRes)
            )
            requireView().findViewById<TextView>(R.id.tvBalance)
                .setTextColorExt(if (it.balance < 0) R.color.red_F44336 else R.color.text_1)
        })
        // Errors go to the base class showError as one-time events.
        viewModel.errorLiveData.observe(viewLifecycleOwner, EventObserver { showError(it) })
    }

    /**
     * icon.drawable and color.color are resource ids resolved through ContextCompat. The color
     * tints the background view behind the icon, not the icon itself.
     */
    private fun setImage(
        icon: Icon,
        color: Color
    ) {
        // change image
        requireView().findViewById<ImageView>(R.id.vIcon).setImageDrawable(
            ContextCompat.getDrawable(
                requireContext(),
                icon.drawable
            )
        )

        // change background
        requireView().findViewById<View>(R.id.vBackground).backgroundTintList =
            ContextCompat.getColorStateList(requireContext(), color.color)
    }

    private fun showEditAccountIconDialog() {
        // Does nothing when the fragment is detached and activity is null.
        activity?.let { activity ->
            AccountIconDialogBuilder(
                activity,
                account.image,
                object : AccountIconDialogBuilder.Listener {
                    override fun onSaveClick(
                        icon: Icon,
                        color: Color
                    ) {
                        // The view is repainted first; then the chosen pair is stored as a new
                        // Image in the copy that is saved.
                        setImage(icon, color)

                        // update the account and save it in database
                        account = account.copy(image = Image(icon, color))
                        viewModel.updateAccount(account)

                    }
                }).show()
        }
    }

    private fun showEditAccountNameDialog() {

        // Inflated with a null root because AlertDialog attaches it through setView.
        val etView = layoutInflater.inflate(R.layout.item_account_edit_text, null)
        val hints = resources.getStringArray(R.array.account_dialog_name_hint)
        // A random hint is picked each time the dialog opens. The string array must not be empty,
        // because random() throws on an empty array.
        val hint = hints.random()
        etView.findViewById<EditText>(R.id.etAccountName).hint = hint
        // Prefilled from the label rather than from account.name. Both are written together on
        // save, so they match.
        etView.findViewById<EditText>(R.id.etAccountName).setText(
            requireView().findViewById<TextView>(
                R.id.tvAccountName
            ).text
        )

        // cursor will be at the end of the current name
        etView.findViewById<EditText>(R.id.etAccountName)
            .setSelection(etView.findViewById<EditText>(R.id.etAccountName).text.length)

        AlertDialog.Builder(requireContext())
            .setTitle(getString(R.string.account_dialog_name_title))
            .setView(etView)
            .setPositiveButton(getString(R.string.save)) { _, _ ->
                // read value & change account name in the view
                val accountName = etView.findViewById<EditText>(R.id.etAccountName).text.toString()
                // The text is not checked, so an empty or blank name is saved as typed.
                requireView().findViewById<TextView>(R.id.tvAccountName).text = accountName

                // update account
                account = account.copy(name = accountName)

                // update in database
                viewModel.updateAccount(account)
            }
            .setNegativeButton(getString(R.string.cancel), null)
            .show()

        // Deferred by 100 ms on the main looper so focus is requested after show() has returned
        // and the dialog is on screen.
        Handler(Looper.getMainLooper()).postDelayed({
            etView.findViewById<EditText>(R.id.etAccountName).requestKeyboardFocus()
        }, 100)
    }

    private fun showEditAccountTypeDialog() {
        val accountTypes: MutableList<CharSequence> = ArrayList()
        AccountType.values().forEach { accountTypes.add(getString(it.nameRes)) }
        val accountTypesArray = accountTypes.toTypedArray()
        // Example: a SAVINGS account with id 2 preselects row 1. This relies on
        // AccountType.values() being listed in id order.
        val checkedItem = account.type.id - 1 // type ids are 1-based
        // Starts at the current type, so pressing Save without tapping a row applies the current
        // type again and calls updateAccount.
        var chosenAccountType: Int = checkedItem

        AlertDialog.Builder(requireContext())
            .setTitle(getString(R.string.account_type))
            .setSingleChoiceItems(accountTypesArray, checkedItem) { _, which ->
                chosenAccountType = which
            }
            .setPositiveButton(getString(R.string.save)) { _, _ ->
                // update text view
                requireView().findViewById<TextView>(R.id.tvAccountType).text =
                    accountTypesArray[chosenAccountType]

                // Row 0 maps to regular and row 1 to savings. Any other row changes only the
                // label; account and the database are left untouched.
                when (chosenAccountType) {
                    0 -> changeAccountToRegular()
                    1 -> changeAccountToSavings()
                }
            }
            .setNegativeButton(getString(R.string.cancel), null)
            .show()
    }

    /**
     * Only the type changes. goalAmount stays in the copy, so switching back to savings shows the
     * old goal.
     */
    private fun changeAccountToRegular() {

        // update view
        requireView().findViewById<LinearLayout>(R.id.vgGoal).hide()

        // update account
        account = account.copy(type = AccountType.REGULAR)

        // update in db
        viewModel.updateAccount(account)
    }

    /**
     * The goal listener is attached here as well, because setupViews attaches it only for accounts
     * that opened as SAVINGS. The listener reads account at click time, so it sees the type and
     * goal set below.
     */
    private fun changeAccountToSavings() {

        // update view
        requireView().findViewById<LinearLayout>(R.id.vgGoal).show()
        requireView().findViewById<TextView>(R.id.tvGoalAmount).text =
            getString(
                R.string.amount_with_currency,
                account.goalAmount.asStringWithDivider(),
                getString(account.currency.signRes)
            )

        requireView().findViewById<LinearLayout>(R.id.vgGoal)
            .setOnClickListener {
                showAmountBottomSheetForGoal(
                    getString(R.string.account_goal),
                    account.goalAmount,
                    account.currency
                )
            }

        // update account
        account = account.copy(type = AccountType.SAVINGS)
        // update in db
        viewModel.updateAccount(account)
    }

    /**
     * Balance sheet. Its result arrives in onAmountUpdated with isForGoal false.
     */
    private fun showAmountBottomSheet(
        text: String,
        amount: Double,
        currency: Currency
    ) {
        AmountBottomSheetFragment().apply {
            arguments = bundleOf(
                "text" to text,
                "initial_amount" to amount,
                "show_plus_minus_button" to true,
                "currency" to currency.id
            )
            show(this@AccountDetailFragment.childFragmentManager, tag)
        }
    }

    /**
     * Goal sheet. It differs from the balance sheet by the is_for_goal flag and the hidden
     * plus/minus button.
     */
    private fun showAmountBottomSheetForGoal(
        text: String,
        amount: Double,
        currency: Currency
    ) {
        AmountBottomSheetFragment().apply {
            arguments = bundleOf(
                "text" to text,
                "initial_amount" to amount,
                "show_plus_minus_button" to false,
                "is_for_goal" to true,
                "currency" to currency.id
            )
            show(this@AccountDetailFragment.childFragmentManager, tag)
        }
    }

    // permanent delete
    private fun showDeleteAccountDialog() {
        // Delete passes the whole working copy to the view model. Archive flips the switch, which
        // runs the switch listener, so on an already archived account it restores instead.
        AlertDialog.Builder(requireContext())
            .setTitle(getString(R.string.account_dialog_delete_title))
            .setMessage(getString(R.string.account_dialog_delete_text))
            .setPositiveButton(getString(R.string.delete)) { _, _ ->
                viewModel.deleteAccount(account)
            }
            .setNeutralButton(getString(R.string.archive)) { _, _ ->
                requireView().findViewById<SwitchMaterial>(R.id.swArchive).isChecked =
                    !requireView().findViewById<SwitchMaterial>(R.id.swArchive).isChecked
            }
            .setNegativeButton(getString(R.string.cancel), null)
            .show()
    }

    /**
     * Greys out and disables every editable row. The archive row and switch are left alone so the
     * account can still be restored.
     */
    private fun lockAllViews() {
        val grey = ContextCompat.getColorStateList(requireContext(), R.color.grey_BDBDBD)
        val textColorTertiary = ContextCompat.getColorStateList(requireContext(), R.color.text_3)

        requireView().findViewById<ImageView>(R.id.ivStar).imageTintList =
            ContextCompat.getColorStateList(requireContext(), R.color.grey_E0E0E0)
        requireView().findViewById<FrameLayout>(R.id.vgStar).isClickable = false

        requireView().findViewById<View>(R.id.vBackground).backgroundTintList = grey
        requireView().findViewById<View>(R.id.ivIcon).isClickable = false

        requireView().findViewById<TextView>(R.id.tvAccountName).setTextColor(textColorTertiary)
        requireView().findViewById<TextView>(R.id.tvAccountName).isClickable = false

        requireView().findViewById<TextView>(R.id.tvBalance).setTextColor(textColorTertiary)
        requireView().findViewById<TextView>(R.id.tvBalance).isClickable = false

        requireView().findViewById<ImageView>(R.id.ivAccountAddFunds).imageTintList =
            textColorTertiary
        requireView().findViewById<TextView>(R.id.tvAccountAddFunds)
            .setTextColor(textColorTertiary)
        requireView().findViewById<LinearLayout>(R.id.vgAccountAddFunds).isClickable = false

        requireView().findViewById<ImageView>(R.id.ivAccountTransactions).imageTintList =
            textColorTertiary
        requireView().findViewById<TextView>(R.id.tvAccountTransactions)
            .setTextColor(textColorTertiary)
        requireView().findViewById<LinearLayout>(R.id.vgAccountTransactions).isClickable = false

        requireView().findViewById<TextView>(R.id.tvAccountTypeTitle).setTextColor(textColorTertiary)
        requireView().findViewById<TextView>(R.id.tvAccountType).setTextColor(textColorTertiary)
        requireView().findViewById<LinearLayout>(R.id.vgAccountType).isClickable = false

        requireView().findViewById<TextView>(R.id.tvGoalTitle).setTextColor(textColorTertiary)
        requireView().findViewById<TextView>(R.id.tvGoalAmount).setTextColor(textColorTertiary)
        requireView().findViewById<LinearLayout>(R.id.vgGoal).isClickable = false

    }

    /**
     * isDefault chooses the star tint. The icon background and balance color come from account, so
     * account must already hold the restored value.
     */
    private fun unlockAllViews(isDefault: Boolean) {
        val primaryColor = ContextCompat.getColorStateList(requireContext(), R.color.colorAccent)
        val textColorPrimary = ContextCompat.getColorStateList(requireContext(), R.color.text_1)
        val textColorSecondary = ContextCompat.getColorStateList(requireContext(), R.color.text_2)
        val textColorTertiary = ContextCompat.getColorStateList(requireContext(), R.color.text_3)

        requireView().findViewById<ImageView>(R.id.ivStar).imageTintList =
            ContextCompat.getColorStateList(
                requireContext(),
                if (isDefault) R.color.yellow_F2C94C else R.color.grey_E0E0E0
            )
        requireView().findViewById<FrameLayout>(R.id.vgStar).isClickable = true

        requireView().findViewById<View>(R.id.vBackground).backgroundTintList =
            ContextCompat.getColorStateList(requireContext(), account.image.color.color)
        requireView().findViewById<View>(R.id.ivIcon).isClickable = true

        requireView().findViewById<TextView>(R.id.tvAccountName).setTextColor(textColorPrimary)
        requireView().findViewById<TextView>(R.id.tvAccountName).isClickable = true

        // Recomputed from the current balance: negative is red_F44336, anything else text_1.
        requireView().findViewById<TextView>(R.id.tvBalance)
            .setTextColorExt(if (account.balance < 0) R.color.red_F44336 else R.color.text_1)
        requireView().findViewById<TextView>(R.id.tvBalance).isClickable = true

        requireView().findViewById<ImageView>(R.id.ivAccountAddFunds).imageTintList =
            primaryColor
        requireView().findViewById<TextView>(R.id.tvAccountAddFunds).setTextColor(primaryColor)
        requireView().findViewById<LinearLayout>(R.id.vgAccountAddFunds).isClickable = true

        requireView().findViewById<ImageView>(R.id.ivAccountTransactions).imageTintList =
            primaryColor
        requireView().findViewById<TextView>(R.id.tvAccountTransactions)
            .setTextColor(primaryColor)
        requireView().findViewById<LinearLayout>(R.id.vgAccountTransactions).isClickable = true

        requireView().findViewById<TextView>(R.id.tvAccountTypeTitle)
            .setTextColor(textColorPrimary)
        requireView().findViewById<TextView>(R.id.tvAccountType).setTextColor(textColorSecondary)
        requireView().findViewById<LinearLayout>(R.id.vgAccountType).isClickable = true

        requireView().findViewById<TextView>(R.id.tvGoalTitle).setTextColor(textColorPrimary)
        requireView().findViewById<TextView>(R.id.tvGoalAmount).setTextColor(textColorSecondary)
        requireView().findViewById<LinearLayout>(R.id.vgGoal).isClickable = true
    }
}
