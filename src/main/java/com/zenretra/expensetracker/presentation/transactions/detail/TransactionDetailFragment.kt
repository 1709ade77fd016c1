/*
 * Provides the shared screen behaviour for viewing and editing one transaction: a toolbar with a
 * delete menu, and dialogs for picking a category or account, editing the note and picking the
 * date. Subclasses supply the title and the abstract callbacks, and must assign transaction before
 * any note, date or delete dialog opens, since those dialogs read it. The picker and editor
 * dialogs never change the transaction themselves; they hand the chosen value to onCategoryClick,
 * onAccountClick, onNoteChanged or onDateChanged. Deletion is the only action handled here, passed
 * to the fragment-scoped view model once the user confirms.
 */
package com.zenretra.expensetracker.presentation.transactions.detail

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import com.zenretra.expensetracker.R
import com.zenretra.expensetracker.base.BaseFragment
import com.zenretra.expensetracker.base.extensions.getDp
import com.zenretra.expensetracker.base.extensions.hideKeyboard
import com.zenretra.expensetracker.base.extensions.onSingleClick
import com.zenretra.expensetracker.base.extensions.requestKeyboardFocus
import com.zenretra.expensetracker.domain.accounts.Account
import com.zenretra.expensetracker.domain.categories.Category
import com.zenretra.expensetracker.domain.transactions.Transaction
import com.zenretra.expensetracker.presentation.common.Direction
import com.zenretra.expensetracker.presentation.dialogs.DatePickerFragment
import com.zenretra.expensetracker.presentation.transactions.TransactionSharedViewModel
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import kotlinx.android.synthetic.main.item_transaction_edit_text.view.etNote
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

abstract class TransactionDetailFragment: BaseFragment() {

  /**
   * Koin's viewModel() scopes this instance to the fragment, while sharedViewModel() below
   * resolves one scoped to the host activity.
   */
  val viewModel: TransactionDetailViewModel by viewModel()
  val sharedViewModel: TransactionSharedViewModel by sharedViewModel()
  /**
   * The pattern gives the day without a leading zero, the full month name and a four-digit year,
   * with the month name taken from the default locale.
   */
  val dateTimeFormatter =
    DateTimeFormatter.ofPattern("d MMMM yyyy")

  abstract fun getToolbarTitle(): String

  /**
   * Reading it before a subclass assigns it throws UninitializedPropertyAccessException.
   */
  lateinit var transaction: Transaction

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    setupToolbar()
  }

  override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
    super.onCreateOptionsMenu(menu, inflater)
    inflater.inflate(R.menu.menu_transaction, menu)
  }

  /**
   * Returns true for the delete item to mark the click as consumed; every other item falls through
   * to the base handling.
   */
  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    return when (item.itemId) {
      R.id.delete -> {
        showDeleteTransactionDialog()
        true
      }
      else -> super.onOptionsItemSelected(item)
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Hides the soft keyboard that the note dialog may have opened, so it does not stay up after
    // the view is gone.
    activity?.hideKeyboard()
  }

  private fun setupToolbar() {
    this.setSupportActionBar()
    this.setToolbarTitle(getToolbarTitle())
    this.setHomeAsUpEnabled(true)
    // Without this, onCreateOptionsMenu is not called and the delete action never appears.
    this.setHasOptionsMenu(true)
  }

  abstract fun onCategoryClick(category: Category)
  abstract fun onAccountClick(account: Account, direction: Direction)
  abstract fun onDateChanged(localDateTime: LocalDateTime)
  abstract fun onNoteChanged(note: String)

  /**
   * Builds the list by hand: one inflated row per category inside a vertical layout wrapped in a
   * scroll view, so long lists can scroll. An empty list shows only the title. Tapping a row
   * passes that category to onCategoryClick and then dismisses the dialog.
   */
  protected fun showCategoryPickerDialog(categories: List<Category>) {
    val dialog = AlertDialog.Builder(requireContext()).create()
    dialog.setTitle(R.string.transaction_sheet_category)
    val scrollView = NestedScrollView(requireContext())
    val parent = LinearLayout(requireContext())
    parent.orientation = LinearLayout.VERTICAL
    parent.setPadding(0, getDp(12f), 0, getDp(12f))
    categories.forEach {
      val child = layoutInflater.inflate(R.layout.item_category_picker, null)
      val tvName: TextView = child.findViewById(R.id.tvName)
      val vBackground: View = child.findViewById(R.id.vBackground)
      val vIcon: ImageView = child.findViewById(R.id.vIcon)
      tvName.text = it.name
      vBackground.backgroundTintList = ContextCompat.getColorStateList(requireContext(), it.image.color.color)
      vIcon.setImageDrawable(ContextCompat.getDrawable(requireContext(), it.image.icon.drawable))
      child.onSingleClick { _ ->
        onCategoryClick(it)
        dialog.dismiss()
      }
      parent.addView(child)
    }
    scrollView.addView(parent)
    dialog.setView(scrollView)
    dialog.show()
  }

  /**
   * Built the same way as the category picker; the caller's direction reaches onAccountClick
   * unchanged together with the tapped account.
   */
  protected fun showAccountPickerDialog(accounts: List<Account>, direction: Direction) {
    val dialog = AlertDialog.Builder(requireContext()).create()
    dialog.setTitle(R.string.account)
    val scrollView = NestedScrollView(requireContext())
    val parent = LinearLayout(requireContext())
    parent.orientation = LinearLayout.VERTICAL
    parent.setPadding(0, getDp(12f), 0, getDp(12f))
    accounts.forEach {
      val child = layoutInflater.inflate(R.layout.item_account_picker, null)
      val tvName: TextView = child.findViewById(R.id.tvName)
      val vBackground: View = child.findViewById(R.id.vBackground)
      val vIcon: ImageView = child.findViewById(R.id.vIcon)
      tvName.text = it.name
      vBackground.backgroundTintList = ContextCompat.getColorStateList(requireContext(), it.image.color.color)
      vIcon.setImageDrawable(ContextCompat.getDrawable(requireContext(), it.image.icon.drawable))
      child.onSingleClick { _ ->
        onAccountClick(it, direction)
        dialog.dismiss()
      }
      parent.addView(child)
    }
    scrollView.addView(parent)
    dialog.setView(scrollView)
    dialog.show()
  }

  protected fun showNoteDialog() {
    val layoutView = layoutInflater.inflate(R.layout.item_transaction_edit_text, null)

    // random() throws on an empty array, so the resource must hold at least one hint.
    val hints = resources.getStringArray(R.array.note_dialog_text_hints)
    layoutView.etNote.hint = hints.random()
    layoutView.etNote.setText(transaction.note)
    // Places the cursor at the end of the existing note.
    layoutView.etNote.setSelection(transaction.note.length)

    AlertDialog.Builder(requireContext())
      .setTitle(R.string.note)
      .setView(layoutView)
      .setPositiveButton(getString(R.string.save)) { _, _ ->
        onNoteChanged(layoutView.etNote.text.toString())
      }
      .setNegativeButton(getString(R.string.cancel), null)
      .show()

    // Delayed by 100 ms so the focus request runs after the dialog has been shown.
    Handler(Looper.getMainLooper()).postDelayed({
      layoutView.etNote.requestKeyboardFocus()
    }, 100)
  }

  protected fun showDatePickerDialog() {
    // The picker opens at the transaction's current date and forwards the chosen value to
    // onDateChanged.
    val datePickerFragment = DatePickerFragment(transaction.localDateTime, object : DatePickerFragment.Listener {
      override fun onDateSet(localDateTime: LocalDateTime) {
        onDateChanged(localDateTime)
      }
    })
    datePickerFragment.show(parentFragmentManager, datePickerFragment.tag)
  }

  /**
   * Asks for confirmation first; only the Delete button passes the current transaction to the view
   * model.
   */
  private fun showDeleteTransactionDialog() {
    AlertDialog.Builder(requireContext())
      .setTitle(getString(R.string.transaction_dialog_delete_title))
      .setMessage(getString(R.string.transaction_dialog_delete_text))
      .setPositiveButton(getString(R.string.delete)) { _, _ ->
        viewModel.deleteTransaction(transaction)
      }
      .setNegativeButton(getString(R.string.cancel), null)
      .show()
  }
}
