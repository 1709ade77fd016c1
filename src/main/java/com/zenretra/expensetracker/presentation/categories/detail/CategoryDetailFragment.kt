/*
 * Shows one category passed in through navigation arguments, lets the user rename it or change its
 * icon and colour, and offers archive, unarchive and delete actions. The category is copied into a
 * mutable field in onCreate, and the dialogs replace it with edited copies, redraw the affected
 * views and hand each copy to CategoryDetailViewModel. The view model's results come back through
 * LiveData observed in setupViewModel. That method relays each change to the activity-scoped
 * CategorySharedViewModel and, for archive, unarchive and delete, pops back to the previous
 * screen. setupViews must run after the view exists because it reads every view through
 * requireView.
 */
package com.zenretra.expensetracker.presentation.categories.detail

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
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.navigation.fragment.navArgs

import com.zenretra.expensetracker.R
import com.zenretra.expensetracker.base.BaseFragment
import com.zenretra.expensetracker.base.event.EventObserver
import com.zenretra.expensetracker.base.extensions.asStringWithDivider
import com.zenretra.expensetracker.base.extensions.requestKeyboardFocus
import com.zenretra.expensetracker.domain.categories.Category
import com.zenretra.expensetracker.domain.categories.CategoryType
import com.zenretra.expensetracker.domain.models.Color
import com.zenretra.expensetracker.domain.models.Icon
import com.zenretra.expensetracker.domain.models.Image
import com.zenretra.expensetracker.presentation.categories.CategorySharedViewModel
import com.zenretra.expensetracker.presentation.dialogs.icon.CategoryIconDialogBuilder

import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class CategoryDetailFragment : BaseFragment() {

    private val viewModel: CategoryDetailViewModel by viewModel()
    private val sharedViewModel: CategorySharedViewModel by sharedViewModel()
    private val args: CategoryDetailFragmentArgs by navArgs()

    /**
     * Working copy of the category. It starts as the navigation argument and is replaced through
     * copy() after each edit, so later actions such as archive or delete act on the latest name
     * and image.
     */
    private lateinit var category: Category

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Assigned before any view or menu callback reads it, since reading the lateinit field
        // while it is unset would throw.
        category = args.category
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.fragment_category_detail, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupToolbar()
        setupViews()
        setupViewModel()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_category_detail, menu)

        // Only the action matching the current state stays visible: an archived category shows
        // Unarchive and an active one shows Archive. Delete is not touched here.
        if (category.isArchived) {
            menu.findItem(R.id.archive).isVisible = false
        } else {
            menu.findItem(R.id.unarchive).isVisible = false
        }
    }

    /**
     * Returns true for the three handled items to mark them consumed, and any other id falls
     * through to the base class.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.archive -> {
                viewModel.archiveCategory(category)
                true
            }

            R.id.unarchive -> {
                viewModel.unarchiveCategory(category)
                true
            }

            // Delete does not act at once; it opens a confirmation dialog that also offers
            // archiving instead.
            R.id.delete -> {
                showDeleteCategoryDialog()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun setupToolbar() {
        setSupportActionBar()
        setToolbarTitle(getString(R.string.category))
        setHomeAsUpEnabled(true)
        // Without this call the framework would not invoke onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true)
    }

    private fun setupViews() {
        requireView().findViewById<ImageView>(R.id.vIcon).setImageDrawable(
            ContextCompat.getDrawable(requireContext(), category.image.icon.drawable)
        )
        requireView().findViewById<TextView>(R.id.tvCategoryName).text = category.name
        // The amount comes from a separate navigation argument, not from the category. It is
        // formatted with asStringWithDivider and combined with the currency sign of the category's
        // currency through the amount_with_currency format string.
        requireView().findViewById<TextView>(R.id.tvAmount).text =
            getString(
                R.string.amount_with_currency,
                args.amountAsParcelableDouble.amount.asStringWithDivider(),
                getString(category.currency.signRes)
            )

        requireView().findViewById<LinearLayout>(R.id.vgCategoryTransactions).setOnClickListener {
            // Passes only the category id to the transactions screen.
            navController.navigate(
                CategoryDetailFragmentDirections.actionCategoryDetailFragmentToCategoryTransactionsFragment(
                    category.id
                )
            )
        }

        // Archived categories are drawn muted: the name and amount use the text_3 colour and the
        // background is not tinted with the category colour. No edit listeners are attached, so
        // the name and icon cannot be changed while the category is archived.
        if (category.isArchived) {
            val textColors = ContextCompat.getColorStateList(requireContext(), R.color.text_3)
            requireView().findViewById<TextView>(R.id.tvCategoryName).setTextColor(textColors)
            requireView().findViewById<TextView>(R.id.tvAmount).setTextColor(textColors)
        } else {
            requireView().findViewById<View>(R.id.vBackground).backgroundTintList =
                ContextCompat.getColorStateList(requireContext(), category.image.color.color)
            requireView().findViewById<View>(R.id.ivCategoryIcon).setOnClickListener {
                showEditCategoryIconDialog()
            }
            requireView().findViewById<TextView>(R.id.tvCategoryName).setOnClickListener {
                showEditCategoryNameDialog()
            }
        }
    }

    private fun setupViewModel() {
        // Observers are tied to viewLifecycleOwner, so they are removed when the view is destroyed
        // and added again if the view is recreated.
        viewModel.loadingLiveData.observe(viewLifecycleOwner, Observer { showOrHideLoading(it) })
        viewModel.onCategoryUpdatedLiveData.observe(viewLifecycleOwner, EventObserver {
            sharedViewModel.setCategoryUpdated(it)
        })
        // Archive, unarchive and delete each clear the shared updated-category value, then publish
        // their specific change, then leave the screen.
        viewModel.onCategoryArchivedLiveData.observe(viewLifecycleOwner, EventObserver {
            sharedViewModel.setCategoryUpdated(null)
            sharedViewModel.setCategoryArchived(it)
            navController.popBackStack()
        })
        viewModel.onCategoryUnarchivedLiveData.observe(viewLifecycleOwner, EventObserver {
            sharedViewModel.setCategoryUpdated(null)
            sharedViewModel.setCategoryUnarchived(it)
            navController.popBackStack()
        })
        viewModel.onCategoryDeletedLiveData.observe(viewLifecycleOwner, EventObserver {
            sharedViewModel.setCategoryUpdated(null)
            sharedViewModel.setCategoryDeleted(it)
            navController.popBackStack()
        })
        viewModel.errorLiveData.observe(viewLifecycleOwner, EventObserver {
            showError(it)
        })
    }

    private fun showEditCategoryIconDialog() {
        // activity?.let skips the dialog if the fragment has no activity. The dialog starts from
        // the current image, and on save the new icon and colour are drawn locally before the
        // update is sent, so the screen changes without waiting for the view model.
        activity?.let {
            CategoryIconDialogBuilder(it, category.image, object :
                CategoryIconDialogBuilder.Listener {
                override fun onSaveClick(icon: Icon, color: Color) {
                    category = category.copy(image = Image(icon, color))
                    requireView().findViewById<ImageView>(R.id.vIcon).setImageDrawable(
                        ContextCompat.getDrawable(requireContext(), category.image.icon.drawable)
                    )
                    requireView().findViewById<View>(R.id.vBackground).backgroundTintList =
                        ContextCompat.getColorStateList(
                            requireContext(),
                            category.image.color.color
                        )
                    viewModel.updateCategory(category)
                }
            }).show()
        }
    }

    private fun showEditCategoryNameDialog() {
        val dialogView = layoutInflater.inflate(R.layout.item_category_edit_text, null)
        // Picks a random hint from the array that matches the category type, and any type other
        // than EXPENSE uses the income array. For example, an INCOME category draws its hint from
        // category_dialog_name_income_hint.
        val hint = if (category.type == CategoryType.EXPENSE) {
            resources.getStringArray(R.array.category_dialog_name_expense_hint).random()
        } else {
            resources.getStringArray(R.array.category_dialog_name_income_hint).random()
        }
        dialogView.findViewById<EditText>(R.id.etCategoryName).hint = hint
        // Prefills the field from the displayed name, which reflects earlier renames. The cursor
        // goes to the end: for "Food", setSelection(4) places it after the last letter.
        dialogView.findViewById<EditText>(R.id.etCategoryName)
            .setText(requireView().findViewById<TextView>(R.id.tvCategoryName).text)
        dialogView.findViewById<EditText>(R.id.etCategoryName)
            .setSelection(requireView().findViewById<TextView>(R.id.tvCategoryName).text.length)

        AlertDialog.Builder(requireContext())
            .setTitle(getString(R.string.category_dialog_name_title))
            .setView(dialogView)
            .setPositiveButton(getString(R.string.save)) { _, _ ->
                val newName = dialogView.findViewById<EditText>(R.id.etCategoryName).text.toString()
                // The label, the working copy and the saved category are all updated from the same
                // text.
                requireView().findViewById<TextView>(R.id.tvCategoryName).text = newName
                category = category.copy(name = newName)
                viewModel.updateCategory(category)
            }
            .setNegativeButton(getString(R.string.cancel), null)
            .show()
        // Give the dialog time to attach before showing the keyboard
        Handler(Looper.getMainLooper()).postDelayed({
            dialogView.findViewById<EditText>(R.id.etCategoryName).requestKeyboardFocus()
        }, 100)
    }

    private fun showDeleteCategoryDialog() {
        // Offers three outcomes: Delete removes the category, Archive keeps it but archives it,
        // and Cancel does nothing. Results arrive through the observers set up in setupViewModel.
        AlertDialog.Builder(requireContext())
            .setTitle(getString(R.string.category_dialog_delete_title))
            .setMessage(getString(R.string.category_dialog_delete_text))
            .setPositiveButton(getString(R.string.delete)) { _, _ ->
                viewModel.deleteCategory(category)
            }
            .setNeutralButton(getString(R.string.archive)) { _, _ ->
                viewModel.archiveCategory(category)
            }
            .setNegativeButton(getString(R.string.cancel), null)
            .show()
    }
}
