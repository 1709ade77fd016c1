/*
 * Shows the user's accounts in a RecyclerView whose rows are drawn by a delegate-based adapter.
 * Row taps lead either to the account detail screen or to a create-account bottom sheet.
 * onViewCreated sets up the toolbar, then the adapter, then the observers, so the adapter exists
 * before any items arrive from itemsLiveData. Loading state, items and errors come from the
 * fragment-scoped AccountsViewModel. Create, update, archive and delete results posted by other
 * screens arrive through the activity-shared AccountSharedViewModel and are passed on to
 * AccountsViewModel. The bottom sheet calls back through onCreateAccountDoneClick, which moves on
 * to the create-account screen.
 */
package com.zenretra.expensetracker.presentation.accounts.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.zenretra.expensetracker.R
import com.zenretra.expensetracker.base.BaseFragment
import com.zenretra.expensetracker.base.event.EventObserver
import com.zenretra.expensetracker.domain.accounts.Account
import com.zenretra.expensetracker.domain.accounts.AccountType
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class AccountsFragment : BaseFragment(), CreateAccountBottomSheetDialog.OnClickListener {

    private val viewModel: AccountsViewModel by viewModel()
    /**
     * Koin's sharedViewModel scopes this instance to the host activity, so events posted by other
     * fragments in that activity are seen here.
     */
    private val sharedViewModel: AccountSharedViewModel by sharedViewModel()
    /**
     * Assigned only in setupViews. showItems running before that would throw
     * UninitializedPropertyAccessException, which the call order in onViewCreated prevents.
     */
    private lateinit var accountsAdapter: AccountsAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_accounts, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupToolbar()
        setupViews()
        setupViewModel()
    }

    /**
     * A blank or whitespace-only name such as "  " is ignored, so the done action then does
     * nothing and no navigation happens.
     */
    override fun onCreateAccountDoneClick(text: String, accountType: AccountType) {
        if (text.isNotBlank()) {
            navigateToCreateAccount(text, accountType)
        }
    }

    private fun setupToolbar() {
        setSupportActionBar()
        setToolbarTitle(getString(R.string.accounts))
        setHomeAsUpEnabled(false)
    }

    private fun setupViews() {
        // Savings, savings-goal and regular rows all lead to navigateToAccount, and the position
        // argument is not used.
        accountsAdapter = AccountsAdapter().apply {
            delegatesManager
                .addDelegate(TitleDelegate(requireContext()))
                .addDelegate(SavingsDelegate(requireContext(), object : SavingsDelegate.OnClickListener {
                    override fun onSavingsClick(account: Account, position: Int) {
                        navigateToAccount(account)
                    }

                }))
                .addDelegate(SavingsGoalDelegate(requireContext(), object : SavingsGoalDelegate.OnClickListener {
                    override fun onSavingsClick(account: Account, position: Int) {
                        navigateToAccount(account)
                    }

                }))
                .addDelegate(RegularDelegate(requireContext(), object : RegularDelegate.OnClickListener {
                    override fun onRegularClick(account: Account, position: Int) {
                        navigateToAccount(account)
                    }
                }))
                .addDelegate(NewAccountDelegate(requireContext(), object : NewAccountDelegate.OnClickListener {
                    override fun onNewAccountClick() {
                        showCreateAccountDialog()
                    }

                }))
        }

        // requireView is valid here because setupViews is only called from onViewCreated, after
        // the view exists.
        requireView().findViewById<RecyclerView>(R.id.rvAccounts).apply {
            adapter = accountsAdapter
        }
    }

    private fun setupViewModel() {
        // The observers are bound to viewLifecycleOwner, so they stop when the view is destroyed
        // and are registered again on the next onViewCreated.
        viewModel.loadingLiveData.observe(viewLifecycleOwner, Observer {
            showOrHideLoading(it)
        })

        viewModel.itemsLiveData.observe(viewLifecycleOwner, Observer {
            showItems(it)
        })

        viewModel.errorLiveData.observe(viewLifecycleOwner, EventObserver {
            showError(it)
        })

        sharedViewModel.onAccountCreatedLiveData.observe(viewLifecycleOwner, EventObserver {
            // A null created account is dropped and never reaches addAccount. Updated accounts
            // below follow the same rule.
            it?.let {
                viewModel.addAccount(it)
            }
        })

        sharedViewModel.onAccountUpdatedLiveData.observe(viewLifecycleOwner, EventObserver {
            it?.let {
                viewModel.onAccountUpdated(it)
            }
        })

        // A bulk update reloads the whole list instead of patching one item.
        sharedViewModel.onAccountsUpdatedLiveData.observe(viewLifecycleOwner, EventObserver {
            viewModel.loadAccounts()
        })

        sharedViewModel.onAccountArchivedLiveData.observe(viewLifecycleOwner, EventObserver {
            // Archive events carry a Boolean, and only true triggers a reload.
            if (it) viewModel.loadAccounts()
        })

        sharedViewModel.onAccountDeletedLiveData.observe(viewLifecycleOwner, EventObserver {
            viewModel.deleteAccount(it)
        })
    }

    private fun showItems(items: List<Any>) {
        accountsAdapter.notifyChanges(items)
    }

    private fun showCreateAccountDialog() {
        val fragment = CreateAccountBottomSheetDialog()
        // The sheet is shown on childFragmentManager, which makes it a child of this fragment.
        fragment.show(childFragmentManager, fragment.tag)
    }

    private fun navigateToCreateAccount(accountName: String, accountType: AccountType) {
        // The generated factory takes accountType first and accountName second, which is the
        // reverse of this method's parameters.
        navController.navigate(AccountsFragmentDirections.actionAccountsFragmentToCreateAccountFragment(accountType, accountName))
    }

    private fun navigateToAccount(account: Account) {
        navController.navigate(AccountsFragmentDirections.actionAccountsFragmentToAccountDetailFragment(account))
    }
}
