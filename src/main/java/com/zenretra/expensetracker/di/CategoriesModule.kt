/*
 * Wires the categories feature into Koin. The mapper, the repository and the classes built on it
 * are singletons shared by everyone who asks. Each view model is created per owner and pulls its
 * constructor arguments by type from the container. Definitions are resolved lazily, so their
 * order does not matter, but every type a get() asks for must be declared in a loaded module.
 */
package com.zenretra.expensetracker.di

import com.zenretra.expensetracker.R
import com.zenretra.expensetracker.data.categories.CategoriesRepository
import com.zenretra.expensetracker.data.categories.CategoryMapper
import com.zenretra.expensetracker.domain.categories.CategoriesDataSource
import com.zenretra.expensetracker.domain.categories.CreateCategory
import com.zenretra.expensetracker.domain.categories.DeleteCategory
import com.zenretra.expensetracker.domain.categories.GetActiveCategories
import com.zenretra.expensetracker.domain.categories.GetArchivedCategories
import com.zenretra.expensetracker.domain.categories.GetCategories
import com.zenretra.expensetracker.domain.categories.UpdateCategory
import com.zenretra.expensetracker.presentation.categories.CategorySharedViewModel
import com.zenretra.expensetracker.presentation.categories.archive.ArchivedCategoriesSharedViewModel
import com.zenretra.expensetracker.presentation.categories.archive.ArchivedCategoriesViewModel
import com.zenretra.expensetracker.presentation.categories.archive.transactions.CategoryTransactionsViewModel
import com.zenretra.expensetracker.presentation.categories.create.CreateCategoryViewModel
import com.zenretra.expensetracker.presentation.categories.detail.CategoryDetailViewModel
import com.zenretra.expensetracker.presentation.categories.list.CategoriesViewModel
import com.zenretra.expensetracker.presentation.review.ReviewViewModel

import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val categoriesModule = module {
    single { CategoryMapper() }
    // This is bound only under the interface type, so callers must request CategoriesDataSource; a
    // request for CategoriesRepository itself would not resolve.
    single<CategoriesDataSource> {
        // context, settings preferences, categories/transactions/accounts DAOs, mapper
        CategoriesRepository(
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
        )
    }
    single { GetCategories(get()) }
    single { GetActiveCategories(get()) }
    single { GetArchivedCategories(get()) }
    single { CreateCategory(get()) }
    single { UpdateCategory(get()) }
    single { DeleteCategory(get()) }
    // Each get() is resolved by the type of the matching constructor parameter, not by its
    // position.
    viewModel {
        CategoriesViewModel(
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            androidContext().getString(R.string.categories_error_no_accounts),
        )
    }
    viewModel {
        ArchivedCategoriesViewModel(
            get(),
            get(),
            get(),
        )
    }
    viewModel {
        CategoryDetailViewModel(
            get(),
            get(),
        )
    }
    viewModel {
        CreateCategoryViewModel(
            get(),
            get(),
            get(),
        )
    }
    viewModel {
        ReviewViewModel(
            get(),
            get(),
            get(),
        )
    }
    // These take no dependencies, and each owner that requests one gets its own instance.
    viewModel { CategorySharedViewModel() }
    viewModel { ArchivedCategoriesSharedViewModel() }
    // categoryId is not in the container, so the caller must pass it as an injection parameter or
    // creation fails.
    viewModel { (categoryId: Long) ->
        CategoryTransactionsViewModel(
            categoryId,
            get(),
            get(),
        )
    }
}
