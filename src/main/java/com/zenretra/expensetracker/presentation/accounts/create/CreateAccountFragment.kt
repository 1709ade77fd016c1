/*
 * Shows the detail screen for a new account. On the first view creation it asks
 * CreateAccountViewModel to create an account from the navigation arguments, then keeps a local
 * copy of the emitted Account. Each edit (name, icon, type, balance, goal, default star) updates
 * the views directly, replaces the local account with a modified copy and sends it to
 * viewModel.updateAccount or makeAccountDefault. Amounts come back from AmountBottomSheetFragment
 * through onAmountUpdated. Creation and deletion are reported to the activity-scoped
 * AccountSharedViewModel. Click handlers that read account depend on accountLiveData having
 * emitted first.
 */
package com.zenretra.expensetracker.presentation.accounts.create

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

import com.zenretra.expensetracker.R
import com.zenretra.expensetracker.base.BaseFragment
import com.zenretra.expensetracker.base.event.EventObserver
import com.zenretra.expensetracker.base.extensions.asStringWithDivider
import com.zenretra.expensetracker.base.extensions.hide
import com.zenretra.expensetracker.base.extensions.hideKeyboard
import com.zenretra.expensetracker.base.extensions.requestKeyboardFocus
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

import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Receives amounts chosen in the AmountBottomSheetFragment instances it shows on its
 * childFragmentManager, through onAmountUpdated.
 */
class CreateAccountFragment : BaseFragment(), AmountBottomSheetFragment.OnClickListener {

    private val args: CreateAccountFragmentArgs by navArgs()
    private val viewModel: CreateAccountViewModel by viewModel()
    private val sharedViewModel: AccountSharedViewModel by sharedViewModel()
    /**
     * Assigned only inside the accountLiveData observer, so reading it before the first emission
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var account: Account
    /**
     * Set once, by the first accountLiveData emission.
     */
    private var isAccountCreated: Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Reuses the account detail layout; setupViews then hides the archive row and greys out
        // adding funds, because they do not apply while creating.
        return inflater.inflate(R.layout.fragment_account_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
        setupViews()
        setupViewModel()
        // The fragment instance, and with it this flag, can outlive its view, so recreating the
        // view, for example on returning from the transactions screen, does not request a second
        // account.
        if (!isAccountCreated)
            viewModel.createAccount(args.accountName, args.accountType)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_account_create, menu)
    }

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
        // Closes a keyboard that the name dialog may have opened, so it does not stay up after
        // leaving the screen.
        activity?.hideKeyboard()
    }

    /**
     * The isForGoal flag picks the target: true writes tvGoalAmount and goalAmount, false writes
     * tvBalance and balance. Both are formatted with amount_with_currency, the amount's divider
     * string and the currency sign.
     */
    override fun onAmountUpdated(amount: Double, isForGoal: Boolean) {
        if (isForGoal) {
            requireView().findViewById<TextView>(R.id.tvGoalAmount).text = getString(
                R.string.amount_with_currency,
                amount.asStringWithDivider(),
                getString(account.currency.signRes)
            )
            // The whole copied account is sent, so earlier edits such as a new name are saved
            // together with the amount.
            account = account.copy(goalAmount = amount)
            viewModel.updateAccount(account)
        } else {
            requireView().findViewById<TextView>(R.id.tvBalance).text = getString(
                R.string.amount_with_currency,
                amount.asStringWithDivider(),
                getString(account.currency.signRes)
            )
            account = account.copy(balance = amount)
            viewModel.updateAccount(account)
        }
    }

    private fun setupToolbar() {
        setSupportActionBar()
        setToolbarTitle(getString(R.string.account))
        setHomeAsUpEnabled(true)
        // Without this, onCreateOptionsMenu is not called and the delete item never appears.
        setHasOptionsMenu(true)
    }

    private fun setupViews() {
        // Only acts while the account is not default, so tapping the star cannot clear default
        // status here.
        requireView().findViewById<FrameLayout>(R.id.vgStar).setOnClickListener {
            if (!account.isDefault) {
                requireView().findViewById<ImageView>(R.id.ivStar).imageTintList =
                    ContextCompat.getColorStateList(requireContext(), R.color.yellow_F2C94C)
                account = account.copy(isDefault = true)
                viewModel.makeAccountDefault(account)
            }
        }

        requireView().findViewById<View>(R.id.ivIcon).setOnClickListener {
            showEditAccountIconDialog()
        }

        // The name comes from the arguments so it shows before the view model has created the
        // account.
        requireView().findViewById<TextView>(R.id.tvAccountName).text = args.accountName
        requireView().findViewById<TextView>(R.id.tvAccountName).setOnClickListener {
            showEditAccountNameDialog()
        }

        requireView().findViewById<LinearLayout>(R.id.vgAccountAddFunds).setOnClickListener {

        }
        // Uses account.id, so it needs the created account to have arrived.
        requireView().findViewById<LinearLayout>(R.id.vgAccountTransactions).setOnClickListener {
            navController.navigate(
                CreateAccountFragmentDirections
                    .actionCreateAccountFragmentToAccountTransactionsFragment(account.id)
            )
        }

        // Adding funds is not available while creating an account
        val color = ContextCompat.getColorStateList(requireContext(), R.color.text_3)
        requireView().findViewById<ImageView>(R.id.ivAccountAddFunds).imageTintList = color
        requireView().findViewById<TextView>(R.id.tvAccountAddFunds).setTextColor(color)
        requireView().findViewById<LinearLayout>(R.id.vgAccountAddFunds).isClickable = false

        requireView().findViewById<TextView>(R.id.tvAccountType).text = getString(args.accountType.nameRes)
        requireView().findViewById<LinearLayout>(R.id.vgAccountType).setOnClickListener {
            showEditAccountTypeDialog()
        }

        // The goal row exists only for SAVINGS. A REGULAR account hides it, and
        // changeAccountToSavings attaches the listener later if the type changes.
        when(args.accountType) {
            AccountType.REGULAR -> {
                requireView().findViewById<LinearLayout>(R.id.vgGoal).hide()
            }
            AccountType.SAVINGS -> {
                requireView().findViewById<LinearLayout>(R.id.vgGoal).setOnClickListener {
                    showAmountBottomSheetForGoal(getString(R.string.account_goal), account.goalAmount, account.currency)
                }
            }
        }

        requireView().findViewById<LinearLayout>(R.id.vgArchive).hide()
    }

    private fun setupViewModel() {
        viewModel.loadingLiveData.observe(viewLifecycleOwner, { isLoading ->
            showOrHideLoading(isLoading)
        })
        // Every emission refreshes the views and tells the shared view model. Only the first one
        // replaces the local account, so later emissions do not overwrite local edits. The lambda
        // parameter shadows the field, so setAccountCreated receives the emitted value.
        viewModel.accountLiveData.observe(viewLifecycleOwner, { account ->
            if (!isAccountCreated) {
                isAccountCreated = true
                this.account = account
            }
            setupViewsAfterAccountCreated()
            sharedViewModel.setAccountCreated(account)
        })
        // A default account is reported by id as deleted. Any other account clears the created
        // value with null. The screen is then closed.
        viewModel.onAccountDeletedLiveData.observe(viewLifecycleOwner, EventObserver {
            if (account.isDefault)
                sharedViewModel.setAccountDeleted(account.id)
            else
                sharedViewModel.setAccountCreated(null)
            navController.popBackStack()
        })
        viewModel.errorLiveData.observe(viewLifecycleOwner, EventObserver { error ->
            showError(error)
        })
    }

    /**
     * Draws from the local account, not the emitted one. The star tint is only ever set to the
     * highlight colour here, never reset.
     */
    private fun setupViewsAfterAccountCreated() {
        if (account.isDefault)
            requireView().findViewById<ImageView>(R.id.ivStar).imageTintList =
                ContextCompat.getColorStateList(requireContext(), R.color.yellow_F2C94C)
        setImage(account.image.icon, account.image.color)

        requireView().findViewById<TextView>(R.id.tvBalance).text = getString(
            R.string.amount_with_currency,
            account.balance.asStringWithDivider(),
            getString(account.currency.signRes)
        )
        // The balance sheet opens at the current balance, and its plus/minus button is enabled.
        requireView().findViewById<TextView>(R.id.tvBalance).setOnClickListener {
            showAmountBottomSheet(getString(R.string.account_balance), account.balance, account.currency)
        }

        // The goal text is filled only for savings accounts; otherwise the goal row stays hidden.
        if (account.type == AccountType.SAVINGS) {
            requireView().findViewById<TextView>(R.id.tvGoalAmount).text = getString(
                R.string.amount_with_currency,
                account.goalAmount.asStringWithDivider(),
                getString(account.currency.signRes)
            )
        }
    }

    /**
     * icon.drawable and color.color are resource ids, resolved against the current context.
     */
    private fun setImage(icon: Icon, color: Color) {
        requireView().findViewById<ImageView>(R.id.vIcon)
            .setImageDrawable(ContextCompat.getDrawable(requireContext(), icon.drawable))
        requireView().findViewById<View>(R.id.vBackground).backgroundTintList =
            ContextCompat.getColorStateList(requireContext(), color.color)
    }

    private fun showEditAccountIconDialog() {
        activity?.apply {
            // The dialog starts from the current image. On save, the view is redrawn before the
            // copied account is sent for update.
            AccountIconDialogBuilder(this, account.image, object : AccountIconDialogBuilder.Listener {
                override fun onSaveClick(icon: Icon, color: Color) {
                    setImage(icon, color)
                    account = account.copy(image = Image(icon, color))
                    viewModel.updateAccount(account)
                }
            }).show()
        }
    }

    private fun showEditAccountNameDialog() {
        val dialogLayout = layoutInflater.inflate(R.layout.item_account_edit_text, null)
        dialogLayout.findViewById<EditText>(R.id.etAccountName).hint =
            resources.getStringArray(R.array.account_dialog_name_hint).random()
        // Pre-filled from the visible name rather than account.name. The save handler updates both
        // together, so they stay equal.
        dialogLayout.findViewById<EditText>(R.id.etAccountName).setText(requireView().findViewById<TextView>(R.id.tvAccountName).text)
        // Places the cursor after the existing text so typing appends.
        dialogLayout.findViewById<EditText>(R.id.etAccountName)
            .setSelection(dialogLayout.findViewById<EditText>(R.id.etAccountName).text.length)

        AlertDialog.Builder(requireContext())
            .setTitle(getString(R.string.account_dialog_name_title))
            .setView(dialogLayout)
            .setPositiveButton(getString(R.string.save)) { _, _ ->
                val accountName = dialogLayout.findViewById<EditText>(R.id.etAccountName).text.toString()
                requireView().findViewById<TextView>(R.id.tvAccountName).text = accountName
                account = account.copy(name = accountName)
                viewModel.updateAccount(account)
            }
            .setNegativeButton(getString(R.string.cancel), null)
            .show()

        // Give the dialog time to show before focusing the input
        Handler(Looper.getMainLooper()).postDelayed({
            dialogLayout.findViewById<EditText>(R.id.etAccountName).requestKeyboardFocus()
        }, 100)
    }

    private fun showEditAccountTypeDialog() {
        // Turns the type id into a list index by subtracting one, so an id of 1 preselects the
        // first entry. chosenAccountType starts there, so saving without tapping an item keeps the
        // preselected type.
        val checkedItem = account.type.id - 1
        var chosenAccountType: Int = checkedItem.coerceAtLeast(0)
        // The labels follow AccountType.values() order. The save handler maps index 0 to a regular
        // account and index 1 to a savings account.
        val list = AccountType.values().map { getString(it.nameRes) }.toTypedArray()
        AlertDialog.Builder(requireContext())
            .setTitle(getString(R.string.account_type))
            .setSingleChoiceItems(list, checkedItem) { _, which ->
                chosenAccountType = which
            }
            .setPositiveButton(getString(R.string.save)) { _, _ ->
                requireView().findViewById<TextView>(R.id.tvAccountType).text = list[chosenAccountType]
                when(chosenAccountType) {
                    0 -> {
                        changeAccountToRegular()
                    }
                    1 -> {
                        changeAccountToSavings()
                    }
                }
            }
            .setNegativeButton(getString(R.string.cancel), null)
            .show()
    }

    /**
     * Only hides the goal row. goalAmount stays in the account, so switching back to savings shows
     * the old goal.
     */
    private fun changeAccountToRegular() {
        requireView().findViewById<LinearLayout>(R.id.vgGoal).hide()
        account = account.copy(type = AccountType.REGULAR)
        viewModel.updateAccount(account)
    }

    /**
     * Refreshes the goal text from the existing goalAmount. It attaches the goal listener because
     * setupViews never adds one for an account that started as REGULAR.
     */
    private fun changeAccountToSavings() {
        requireView().findViewById<LinearLayout>(R.id.vgGoal).show()
        requireView().findViewById<TextView>(R.id.tvGoalAmount).text =
            getString(
                R.string.amount_with_currency,
                account.goalAmount.asStringWithDivider(),
                getString(account.currency.signRes)
            )
        requireView().findViewById<LinearLayout>(R.id.vgGoal).setOnClickListener {
            showAmountBottomSheetForGoal(getString(R.string.account_goal), account.goalAmount, account.currency)
        }

        account = account.copy(type = AccountType.SAVINGS)
        viewModel.updateAccount(account)
    }

    /**
     * Balance sheet: the plus/minus button is shown, and is_for_goal is left out, unlike the goal
     * sheet.
     */
    private fun showAmountBottomSheet(text: String, amount: Double, currency: Currency) {
        AmountBottomSheetFragment()
            .apply {
                arguments = bundleOf(
                    "text" to text,
                    "initial_amount" to amount,
                    "show_plus_minus_button" to true,
                    "currency" to currency.id
                )
                // Inside apply, tag is the new sheet's own tag. Showing it on childFragmentManager
                // makes the sheet a child of this fragment.
                show(this@CreateAccountFragment.childFragmentManager, tag)
            }
    }

    /**
     * Goal sheet: the plus/minus button is hidden, and is_for_goal is set so the result updates
     * the goal rather than the balance.
     */
    private fun showAmountBottomSheetForGoal(text: String, amount: Double, currency: Currency) {
        AmountBottomSheetFragment()
            .apply {
                arguments = bundleOf(
                    "text" to text,
                    "initial_amount" to amount,
                    "show_plus_minus_button" to false,
                    "is_for_goal" to true,
                    "currency" to currency.id
                )
                show(this@CreateAccountFragment.childFragmentManager, tag)
            }
    }

    /**
     * Only asks the view model to delete. Reporting and leaving the screen happen when
     * onAccountDeletedLiveData fires.
     */
    private fun showDeleteAccountDialog() {
        AlertDialog.Builder(requireContext())
            .setTitle(getString(R.string.account_dialog_delete_title))
            .setMessage(getString(R.string.account_dialog_delete_text_2))
            .setPositiveButton(getString(R.string.delete)) { _, _ ->
                viewModel.deleteAccount(account)
            }
            .setNegativeButton(getString(R.string.cancel), null)
            .show()
    }

}
