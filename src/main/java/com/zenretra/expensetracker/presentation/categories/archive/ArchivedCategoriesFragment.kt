/*
 * Shows the list of archived categories and opens a category's detail screen when one is tapped.
 * onViewCreated sets up the toolbar, then builds the adapter, then attaches the observers; the
 * observers call the adapter, so it must exist first. An empty item list hides the RecyclerView
 * and shows the empty-state text instead. When another screen reports a category as unarchived or
 * deleted, the fragment sends the update-all signal and passes that id to its own view model.
 */
package com.zenretra.expensetracker.presentation.categories.archive

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.zenretra.expensetracker.R
import com.zenretra.expensetracker.base.BaseFragment
import com.zenretra.expensetracker.base.event.EventObserver
import com.zenretra.expensetracker.base.extensions.hide
import com.zenretra.expensetracker.base.extensions.show
import com.zenretra.expensetracker.domain.ParcelableDouble
import com.zenretra.expensetracker.domain.categories.Category
import com.zenretra.expensetracker.presentation.categories.CategorySharedViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class ArchivedCategoriesFragment : BaseFragment() {

    private val viewModel: ArchivedCategoriesViewModel by viewModel()
    /**
     * Koin's sharedViewModel returns the activity-scoped instance, so events posted by other
     * fragments on the same activity reach this one.
     */
    private val sharedViewModel: CategorySharedViewModel by sharedViewModel()
    private val archivedCategoriesSharedViewModel: ArchivedCategoriesSharedViewModel by sharedViewModel()

    /**
     * Set in setupViews; reading it before that throws UninitializedPropertyAccessException, for
     * example from the items observer.
     */
    private lateinit var adapter: ArchivedCategoriesAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_archived_categories, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupToolbar()
        setupViews()
        setupViewModel()
    }

    private fun setupToolbar() {
        setSupportActionBar()
        setToolbarTitle(getString(R.string.archived_categories_title))
        setHomeAsUpEnabled(true)
        setHasOptionsMenu(true)
    }

    private fun setupViews() {
        // TitleDelegate and CategoryDelegate each handle their own row type; a category tap sends
        // the category and its amount on to navigation.
        adapter = ArchivedCategoriesAdapter().apply {
            delegatesManager
                .addDelegate(TitleDelegate(requireContext()))
                .addDelegate(
                    CategoryDelegate(
                        requireContext(),
                        object : CategoryDelegate.OnClickListener {
                            override fun onCategoryClick(category: Category, amount: Double) {
                                navigateToCategoryDetail(category, amount)
                            }
                        }
                    )
                )
        }

        requireView().findViewById<RecyclerView>(R.id.rvArchivedCategories).apply {
            // The qualifier is needed because, inside apply, a bare adapter would mean the
            // RecyclerView's own property and would assign it to itself.
            adapter = this@ArchivedCategoriesFragment.adapter
        }
    }

    private fun setupViewModel() {
        // Observing with viewLifecycleOwner removes the observers when the view is destroyed, so a
        // recreated view does not pile up duplicate callbacks.
        viewModel.loadingLiveData.observe(viewLifecycleOwner, Observer {
            showOrHideLoading(it)
        })

        viewModel.itemsLiveData.observe(viewLifecycleOwner, Observer {
            // With zero items the list is hidden rather than cleared, so the adapter keeps its
            // last data until a non-empty list arrives.
            if (it.isEmpty()) {
                requireView().findViewById<RecyclerView>(R.id.rvArchivedCategories).hide()
                requireView().findViewById<TextView>(R.id.tvEmptyState).show()
            } else {
                requireView().findViewById<TextView>(R.id.tvEmptyState).hide()
                requireView().findViewById<RecyclerView>(R.id.rvArchivedCategories).show()
                adapter.notifyChanges(it)
            }
        })

        // EventObserver delivers each error Event once, so the snackbar does not show again when
        // the view is recreated.
        viewModel.errorLiveData.observe(viewLifecycleOwner, EventObserver { message ->
            showSnackbarError(
                message,
                requireView().findViewById<FrameLayout>(R.id.vgRoot)
            )
        })

        sharedViewModel.onCategoryUnarchivedLiveData.observe(
            viewLifecycleOwner,
            EventObserver { categoryId ->
                archivedCategoriesSharedViewModel.setUpdateAll()
                viewModel.deleteOrArchivedCategory(categoryId)
            })

        sharedViewModel.onCategoryDeletedLiveData.observe(
            viewLifecycleOwner,
            EventObserver { categoryId ->
                archivedCategoriesSharedViewModel.setUpdateAll()
                viewModel.deleteOrArchivedCategory(categoryId)
            })
    }

    private fun navigateToCategoryDetail(category: Category, amount: Double) {
        // The bundle keys match the parameter names of actionGlobalCategoryDetailFragment, and the
        // amount is wrapped in ParcelableDouble as that action expects.
        navController.navigate(
            R.id.categoryDetailFragment,
            bundleOf(
                "category" to category,
                "amountAsParcelableDouble" to ParcelableDouble(amount)
            )
        )
    }
}
