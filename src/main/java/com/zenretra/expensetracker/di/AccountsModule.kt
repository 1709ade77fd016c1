/*
 * Registers the accounts feature with Koin: one mapper, one repository bound as
 * AccountsDataSource, a set of single-instance use cases, and the ViewModels that receive them.
 * Resolution is by type, so each get() takes whatever declaration matches the constructor
 * parameter. The repository also needs Context, SettingsPreferences and both DAOs declared in a
 * loaded module. Singles are built lazily on first request and then shared, while each viewModel
 * entry yields a new instance per owner.
 */
package com.zenretra.expensetracker.di

import android.content.Context
import com.zenretra.expensetracker.R
import com.zenretra.expensetracker.base.SettingsPreferences
import com.zenretra.expensetracker.data.accounts.AccountMapper
import com.zenretra.expensetracker.data.accounts.AccountsRepository
import com.zenretra.expensetracker.data.db.accounts.AccountsDao
import com.zenretra.expensetracker.data.db.transactions.TransactionsDao
import com.zenretra.expensetracker.domain.accounts.AccountsDataSource
import com.zenretra.expensetracker.domain.accounts.ArchiveAccount
import com.zenretra.expensetracker.domain.accounts.CreateAccount
import com.zenretra.expensetracker.domain.accounts.DeleteAccount
import com.zenretra.expensetracker.domain.accounts.GetAccountById
import com.zenretra.expensetracker.domain.accounts.GetAccountWithExclude
import com.zenretra.expensetracker.domain.accounts.GetActiveAccounts
import com.zenretra.expensetracker.domain.accounts.GetDefaultOrFirstAccount
import com.zenretra.expensetracker.domain.accounts.MakeAccountDefault
import com.zenretra.expensetracker.domain.accounts.RestoreAccount
import com.zenretra.expensetracker.domain.accounts.UpdateAccount
import com.zenretra.expensetracker.presentation.accounts.create.CreateAccountViewModel
import com.zenretra.expensetracker.presentation.accounts.detail.AccountDetailViewModel
import com.zenretra.expensetracker.presentation.accounts.list.AccountSharedViewModel
import com.zenretra.expensetracker.presentation.accounts.list.AccountsViewModel
import com.zenretra.expensetracker.presentation.accounts.transactions.AccountTransactionsViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val accountsModule = module {

    single { AccountMapper() }

    // This is declared under the interface type, so consumers asking for AccountsDataSource get
    // this one shared repository. Asking for AccountsRepository itself does not match this entry.
    single<AccountsDataSource> {
        AccountsRepository(
            get<Context>(),
            get<SettingsPreferences>(),
            get<TransactionsDao>(),
            get<AccountsDao>(),
            get<AccountMapper>()
        )
    }

    // Each use case gets its one constructor argument by type. As singles, they are shared by
    // every ViewModel below.
    single { GetActiveAccounts(get()) }
    single { GetDefaultOrFirstAccount(get()) }
    single { GetAccountWithExclude(get()) }
    single { CreateAccount(get()) }
    single { UpdateAccount(get()) }
    single { MakeAccountDefault(get()) }
    single { ArchiveAccount(get()) }
    single { RestoreAccount(get()) }
    single { DeleteAccount(get()) }
    single { GetAccountById(get()) }

    // Arguments are matched by type, not by the order of the get() calls. A constructor can
    // therefore be reordered without changes here, as long as each parameter type is declared
    // once.
    viewModel {
        AccountsViewModel(
            get(),
            get()
        )
    }

    viewModel {
        CreateAccountViewModel(
            get(),
            get(),
            get(),
            get()
        )
    }

    // The error text is read from androidContext() once, when this ViewModel is built, so
    // startKoin must call androidContext and a later locale change is not picked up.
    viewModel {
        AccountDetailViewModel(
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            androidContext().getString(R.string.categories_error_no_accounts)
        )
    }

    viewModel {
        AccountSharedViewModel()
    }

    // accountId is not in the graph, so callers must pass it with parametersOf; without it
    // resolution fails when the ViewModel is created.
    viewModel { (accountId: Long) ->
        AccountTransactionsViewModel(
            accountId,
            get(),
            get()
        )
    }
}
