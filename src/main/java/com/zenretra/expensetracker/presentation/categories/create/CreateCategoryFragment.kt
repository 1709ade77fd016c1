/*
 * Shows the detail screen for a category that is created as soon as the screen opens, using the
 * name and type passed in navigation arguments. onViewCreated wires the toolbar, views and
 * LiveData observers, then asks the view model to create the category. The first emitted category
 * is kept in a local field, and that field is what the icon, name and delete dialogs read and
 * copy. Each edit updates the field and sends the whole copy to updateCategory. Every emitted
 * category is also pushed to the shared view model, which is reset to null once the category is
 * deleted.
 */
package com.zenretra.expensetracker.presentation.categories.create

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

class CreateCategoryFragment : BaseFragment() {

    /**
     * Scoped to this fragment, while sharedViewModel is obtained through Koin's sharedViewModel,
     * so it is shared with the host activity and other screens can read the created category.
     */
    private val viewModel: CreateCategoryViewModel by viewModel()
    private val sharedViewModel: CategorySharedViewModel by sharedViewModel()
    private val args: CreateCategoryFragmentArgs by navArgs()

    /**
     * Lives on the fragment instance, not the view, so it survives a view rebuild while the
     * fragment is on the back stack. It stops a second createCategory call and stops a later
     * emission from overwriting local edits.
     */
    private var isCategoryCreated = false
    /**
     * Set only from the first categoryLiveData emission; the click handlers that read it expect
     * that emission to have happened.
     */
    private lateinit var category: Category

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_category_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupToolbar()
        setupViews()
        setupViewModel()

        // createCategory is called after setupViewModel, so the category observer is already
        // registered when the result arrives.
        if (!isCategoryCreated) {
            viewModel.createCategory(args.categoryName, args.categoryType)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_category_create, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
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
        setHasOptionsMenu(true)
    }

    private fun setupViews() {
        requireView().findViewById<View>(R.id.ivCategoryIcon).setOnClickListener {
            showEditCategoryIconDialog()
        }
        requireView().findViewById<TextView>(R.id.tvCategoryName).text = args.categoryName

        requireView().findViewById<TextView>(R.id.tvCategoryName).setOnClickListener {
            showEditCategoryNameDialog()
        }

        // The transactions row is shown greyed out and not clickable
        requireView().findViewById<LinearLayout>(R.id.vgCategoryTransactions).setOnClickListener { }
        // The transactions row gets the text_3 tint and an empty click listener, and isClickable
        // is then set to false, so it cannot be opened for this category.
        val topIconsColor = ContextCompat.getColorStateList(requireContext(), R.color.text_3)
        requireView().findViewById<ImageView>(R.id.ivCategoryTransactions).imageTintList = topIconsColor
        requireView().findViewById<TextView>(R.id.tvCategoryTransactions).setTextColor(topIconsColor)
        requireView().findViewById<LinearLayout>(R.id.vgCategoryTransactions).isClickable = false
    }

    private fun setupViewModel() {
        viewModel.loadingLiveData.observe(viewLifecycleOwner, Observer { isLoading ->
            showOrHideLoading(isLoading)
        })
        // Only the first emission is stored. Later emissions still refresh the icon and amount,
        // but from the stored category, while the shared view model receives the emitted value.
        viewModel.categoryLiveData.observe(viewLifecycleOwner, Observer { category ->
            if (!isCategoryCreated) {
                isCategoryCreated = true
                this.category = category
            }
            setupViewsAfterCategoryCreated()
            sharedViewModel.setCategoryCreated(category)
        })
        viewModel.onCategoryDeletedLiveData.observe(viewLifecycleOwner, EventObserver {
            // Clearing the shared value before popping stops other screens from treating a deleted
            // category as the one just created.
            sharedViewModel.setCategoryCreated(null)
            navController.popBackStack()
        })
        viewModel.errorLiveData.observe(viewLifecycleOwner, EventObserver {
            showError(it)
        })
    }

    private fun showEditCategoryIconDialog() {
        activity?.let {
            CategoryIconDialogBuilder(
                it,
                category.image,
                object : CategoryIconDialogBuilder.Listener {
                    override fun onSaveClick(icon: Icon, color: Color) {
                        setImage(icon, color)
                        // The local field is replaced with a copy that holds the new image before
                        // the update call, so a later name edit keeps the new icon.
                        category = category.copy(image = Image(icon, color))
                        viewModel.updateCategory(category)
                    }
                }).show()
        }
    }

    private fun showEditCategoryNameDialog() {
        val dialogView = layoutInflater.inflate(R.layout.item_category_edit_text, null)

        // Any type other than EXPENSE uses the income hints; a random entry is picked, so the
        // array must not be empty or random() throws.
        val categoryNameHint = if (category.type == CategoryType.EXPENSE) {
            resources.getStringArray(R.array.category_dialog_name_expense_hint).random()
        } else {
            resources.getStringArray(R.array.category_dialog_name_income_hint).random()
        }
        dialogView.findViewById<EditText>(R.id.etCategoryName).hint = categoryNameHint
        // The field is filled from the name shown on screen, not from the category field, and the
        // cursor is placed at the end of that text.
        dialogView.findViewById<EditText>(R.id.etCategoryName)
            .setText(requireView().findViewById<TextView>(R.id.tvCategoryName).text)
        dialogView.findViewById<EditText>(R.id.etCategoryName)
            .setSelection(requireView().findViewById<TextView>(R.id.tvCategoryName).text.length)

        AlertDialog.Builder(requireContext())
            .setTitle(getString(R.string.category_dialog_name_title))
            .setView(dialogView)
            .setPositiveButton(getString(R.string.save)) { _, _ ->
                val categoryName = dialogView.findViewById<EditText>(R.id.etCategoryName).text.toString()
                // The label, the local field and the view model are all updated with the raw text;
                // an empty string is passed through unchanged.
                requireView().findViewById<TextView>(R.id.tvCategoryName).text = categoryName
                category = category.copy(name = categoryName)
                viewModel.updateCategory(category)
            }
            .setNegativeButton(getString(R.string.cancel), null)
            .show()

        // The focus request waits 100 ms on the main looper, so it runs after the show() call
        // above instead of in the same pass.
        Handler(Looper.getMainLooper()).postDelayed({
            dialogView.findViewById<EditText>(R.id.etCategoryName).requestKeyboardFocus()
        }, 100)
    }

    private fun showDeleteCategoryDialog() {
        AlertDialog.Builder(requireContext())
            .setTitle(getString(R.string.category_dialog_delete_title))
            .setMessage(getString(R.string.category_dialog_delete_text_2))
            .setPositiveButton(getString(R.string.delete)) { _, _ ->
                viewModel.deleteCategory(category)
            }
            .setNegativeButton(getString(R.string.cancel), null)
            .show()
    }

    private fun setupViewsAfterCategoryCreated() {
        setImage(category.image.icon, category.image.color)
        // The amount is always the formatted value 0.0, followed by the sign string taken from the
        // category's currency.
        requireView().findViewById<TextView>(R.id.tvAmount).text =
            getString(
                R.string.amount_with_currency,
                0.0.asStringWithDivider(),
                getString(category.currency.signRes)
            )
    }

    /**
     * Called both when a category arrives and right after an icon is saved, so the preview changes
     * before updateCategory reports back.
     */
    private fun setImage(icon: Icon, color: Color) {
        requireView().findViewById<ImageView>(R.id.vIcon).apply {
            setImageDrawable(ContextCompat.getDrawable(requireContext(), icon.drawable))

        }
        requireView().findViewById<View>(R.id.vBackground).apply {
            backgroundTintList = ContextCompat.getColorStateList(requireContext(), color.color)
        }
    }
}
