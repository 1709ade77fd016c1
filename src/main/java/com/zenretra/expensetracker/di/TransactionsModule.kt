/*
 * Wires the transactions feature into Koin: the mapper, the week helper, the repository bound as
 * TransactionsDataSource, eleven single use cases and four ViewModels. Every dependency is
 * resolved by type when first requested. The repository's nine arguments therefore rely on each of
 * those types being declared once across the loaded modules.
 */
package com.zenretra.expensetracker.di

import com.zenretra.expensetracker.data.transactions.TransactionMapper
import com.zenretra.expensetracker.data.transactions.TransactionsRepository
import com.zenretra.expensetracker.domain.categories.GetAmountsByCategoryIds
import com.zenretra.expensetracker.domain.transactions.AddExpenseTransaction
import com.zenretra.expensetracker.domain.transactions.AddIncomeTransaction
import com.zenretra.expensetracker.domain.transactions.AddTransferTransaction
import com.zenretra.expensetracker.domain.transactions.DeleteTransaction
import com.zenretra.expensetracker.domain.transactions.DuplicateTransaction
import com.zenretra.expensetracker.domain.transactions.GetTransaction
import com.zenretra.expensetracker.domain.transactions.GetTransactionsByAccount
import com.zenretra.expensetracker.domain.transactions.GetTransactionsByCategory
import com.zenretra.expensetracker.domain.transactions.GetTransactionsByPeriod
import com.zenretra.expensetracker.domain.transactions.TransactionsDataSource
import com.zenretra.expensetracker.domain.transactions.UpdateTransaction
import com.zenretra.expensetracker.presentation.sheets.transactions.TransactionBottomSheetViewModel
import com.zenretra.expensetracker.presentation.transactions.TransactionSharedViewModel
import com.zenretra.expensetracker.presentation.transactions.detail.TransactionDetailViewModel
import com.zenretra.expensetracker.presentation.transactions.list.TransactionsViewModel
import com.zenretra.expensetracker.presentation.utils.WeekDataHelper
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val transactionsModule = module {
    single { TransactionMapper() }
    // This is a single, so every consumer asking for WeekDataHelper shares this one instance.
    single { WeekDataHelper(get()) }
    // Consumers must ask for TransactionsDataSource to get this shared repository, because it is
    // declared under the interface type.
    single<TransactionsDataSource> {
        // context, settings preferences, week helper, transaction/category/account mappers,
        // transactions/categories/accounts DAOs
        TransactionsRepository(
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
        )
    }
    single { AddExpenseTransaction(get()) }
    single { AddIncomeTransaction(get()) }
    single { AddTransferTransaction(get()) }
    single { UpdateTransaction(get()) }
    single { DuplicateTransaction(get()) }
    single { DeleteTransaction(get()) }
    single { GetTransaction(get()) }
    single { GetTransactionsByAccount(get()) }
    single { GetTransactionsByCategory(get()) }
    single { GetTransactionsByPeriod(get()) }
    // GetAmountsByCategoryIds comes from the categories package but is registered here, so it
    // resolves only when this module is loaded.
    single { GetAmountsByCategoryIds(get()) }
    viewModel {
        TransactionsViewModel(
            get(),
            get(),
            get(),
        )
    }
    viewModel {
        TransactionDetailViewModel(
            get(),
            get(),
            get(),
            get(),
            get(),
        )
    }
    // This takes no arguments. As a viewModel entry it still yields one instance per owner, so
    // whether screens share it depends on the owner they request it from.
    viewModel { TransactionSharedViewModel() }
    viewModel {
        TransactionBottomSheetViewModel(
            get(),
            get(),
        )
    }
}
