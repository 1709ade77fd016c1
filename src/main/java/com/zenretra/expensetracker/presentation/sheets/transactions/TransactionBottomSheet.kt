/*
 * Base bottom sheet for entering a transaction, in which an on-screen keypad feeds digits, a
 * decimal point and deletions into an AmountEditor, and the amount text is redrawn after every
 * edit. onViewCreated expands the sheet, builds the editor with the subclass's currency, wires the
 * buttons, lets the subclass set up its views and then starts observing the view model. Each
 * category or account list the view model emits opens a scrollable picker dialog, and the chosen
 * item goes to the overridable onCategoryClick or onAccountClick together with the emitted
 * direction. The date and note live in mutable fields that their own dialogs edit.
 */
package com.zenretra.expensetracker.presentation.sheets.transactions

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zenretra.expensetracker.R
import com.zenretra.expensetracker.base.extensions.getDp
import com.zenretra.expensetracker.base.extensions.onSingleClick
import com.zenretra.expensetracker.base.extensions.requestKeyboardFocus
import com.zenretra.expensetracker.domain.accounts.Account
import com.zenretra.expensetracker.domain.categories.Category
import com.zenretra.expensetracker.presentation.common.Direction
import com.zenretra.expensetracker.presentation.dialogs.DatePickerFragment
import com.zenretra.expensetracker.presentation.utils.AmountEditor
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Subclasses must supply setupViews and getCurrency, and may override the two click hooks at the
 * bottom to receive picker selections.
 */
abstract class TransactionBottomSheet : BottomSheetDialogFragment() {

    val viewModel: TransactionBottomSheetViewModel by viewModel()
    /**
     * Assigned only in onViewCreated, so calling getAmountAsDouble or updateAmount before then
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var amountEditor: AmountEditor

    abstract fun setupViews()

    /**
     * Read once in onViewCreated, so the currency stays fixed for the life of this sheet's
     * AmountEditor.
     */
    abstract fun getCurrency(): String

    /**
     * Formats the date label as the day without a leading zero, the full month name in the default
     * locale and a four-digit year.
     */
    val dateTimeFormatter: DateTimeFormatter = DateTimeFormatter.ofPattern("d MMMM yyyy")

    /**
     * Starts as the moment the sheet is constructed and changes only through the date picker's
     * listener.
     */
    var localDateTime: LocalDateTime = LocalDateTime.now()
    /**
     * An empty string means no note; it is replaced only when the note dialog's Save button is
     * pressed.
     */
    var note = ""

    /**
     * Top and bottom padding for the account and category picker lists, converted with getDp once
     * at construction.
     */
    private val dialogPaddingTop = getDp(12f)
    private val dialogPaddingBottom = getDp(12f)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.transaction_bottom_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The cast relies on BottomSheetDialogFragment creating a BottomSheetDialog, and forcing
        // STATE_EXPANDED shows the whole sheet instead of stopping at the peek height.
        val behavior = (dialog as BottomSheetDialog).behavior
        behavior.state = BottomSheetBehavior.STATE_EXPANDED

        // Built before setupButtons and setupViews, so no keypad listener or subclass setup code
        // can reach an uninitialized editor; the amount starts at 0.0.
        amountEditor = AmountEditor(0.0, getCurrency())

        setupButtons()
        setupViews()
        setupViewModel()

    }

    private fun setupButtons() {
        // The label starts from the initial localDateTime, and the date picker's listener rewrites
        // it later.
        requireView().findViewById<TextView>(R.id.tvDate).text = localDateTime.format(dateTimeFormatter)
        // Both the date button and the date label open the same picker.
        requireView().findViewById<FrameLayout>(R.id.btnDate).setOnClickListener { showDatePickerDialog() }
        requireView().findViewById<FrameLayout>(R.id.vgDate).setOnClickListener { showDatePickerDialog() }
        requireView().findViewById<FrameLayout>(R.id.btnNote).setOnClickListener { showNoteDialog() }

        requireView().findViewById<FrameLayout>(R.id.btnNumber0).setOnClickListener { addNumber(0) }
        requireView().findViewById<FrameLayout>(R.id.btnNumber1).setOnClickListener { addNumber(1) }
        requireView().findViewById<FrameLayout>(R.id.btnNumber2).setOnClickListener { addNumber(2) }
        requireView().findViewById<FrameLayout>(R.id.btnNumber3).setOnClickListener { addNumber(3) }
        requireView().findViewById<FrameLayout>(R.id.btnNumber4).setOnClickListener { addNumber(4) }
        requireView().findViewById<FrameLayout>(R.id.btnNumber5).setOnClickListener { addNumber(5) }
        requireView().findViewById<FrameLayout>(R.id.btnNumber6).setOnClickListener { addNumber(6) }
        requireView().findViewById<FrameLayout>(R.id.btnNumber7).setOnClickListener { addNumber(7) }
        requireView().findViewById<FrameLayout>(R.id.btnNumber8).setOnClickListener { addNumber(8) }
        requireView().findViewById<FrameLayout>(R.id.btnNumber9).setOnClickListener { addNumber(9) }

        // The point and remove keys, like the digits, go through helpers that edit the amount and
        // then redraw it.
        requireView().findViewById<FrameLayout>(R.id.btnPoint).setOnClickListener { addPoint() }
        requireView().findViewById<FrameLayout>(R.id.btnRemove).setOnClickListener { removeNumber() }
    }

    private fun setupViewModel() {
        // Every emission opens a fresh dialog, and the emitted direction is passed through
        // unchanged to the click hook.
        viewModel.categoriesLiveData.observe(viewLifecycleOwner) {
            showCategoryPickerDialog(it.categories, it.direction)
        }

        viewModel.accountsLiveData.observe(viewLifecycleOwner) {
            showAccountPickerDialog(it.accounts, it.direction)
        }
    }

    /**
     * Rows are inflated one by one into a vertical LinearLayout inside a NestedScrollView, so a
     * long account list scrolls within the dialog.
     */
    private fun showAccountPickerDialog(accounts: List<Account>, direction: Direction) {
        val dialog = AlertDialog.Builder(requireContext()).create()
        dialog.setTitle(R.string.transaction_sheet_account)
        val scrollView = NestedScrollView(requireContext())
        val layout = LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(0, dialogPaddingTop, 0, dialogPaddingBottom)
        }
        accounts.forEach { account ->
            val view = layoutInflater.inflate(R.layout.item_account_picker, null)
            val tvName = view.findViewById<TextView>(R.id.tvName)
            val vBackground = view.findViewById<View>(R.id.vBackground)
            val vIcon = view.findViewById<ImageView>(R.id.vIcon)

            tvName.text = account.name
            // The account's image color and icon are resource ids, resolved here into a background
            // tint and a drawable.
            vBackground.backgroundTintList = ContextCompat.getColorStateList(requireContext(), account.image.color.color)
            vIcon.setImageDrawable(ContextCompat.getDrawable(requireContext(), account.image.icon.drawable))

            // The hook runs before the dismiss, so the subclass sees the selection while the
            // dialog is still showing.
            view.onSingleClick {
                onAccountClick(account, direction)
                dialog.dismiss()
            }

            layout.addView(view)
        }
        scrollView.addView(layout)
        dialog.setView(scrollView)
        dialog.show()
    }

    /**
     * Same construction as the account picker, but with the category row layout, title and hook.
     */
    private fun showCategoryPickerDialog(categories: List<Category>, direction: Direction) {
        val dialog = AlertDialog.Builder(requireContext()).create()
        dialog.setTitle(R.string.transaction_sheet_category)
        val scrollView = NestedScrollView(requireContext())
        val layout = LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(0, dialogPaddingTop, 0, dialogPaddingBottom)
        }
        categories.forEach { category ->
            val view = layoutInflater.inflate(R.layout.item_category_picker, null)
            val tvName = view.findViewById<TextView>(R.id.tvName)
            val vBackground = view.findViewById<View>(R.id.vBackground)
            val vIcon = view.findViewById<ImageView>(R.id.vIcon)

            tvName.text = category.name
            vBackground.backgroundTintList = ContextCompat.getColorStateList(requireContext(), category.image.color.color)
            vIcon.setImageDrawable(ContextCompat.getDrawable(requireContext(), category.image.icon.drawable))

            view.onSingleClick {
                onCategoryClick(category, direction)
                dialog.dismiss()
            }

            layout.addView(view)
        }
        scrollView.addView(layout)
        dialog.setView(scrollView)
        dialog.show()
    }

    private fun showDatePickerDialog() {
        // The picker opens on the current localDateTime. Its listener needs the this@ qualifier
        // because its parameter shadows the field, and it updates both the field and the label.
        val datePicker = DatePickerFragment(
            localDateTime,
            object : DatePickerFragment.Listener {
                override fun onDateSet(localDateTime: LocalDateTime) {
                    this@TransactionBottomSheet.localDateTime = localDateTime
                    requireView().findViewById<TextView>(R.id.tvDate).text = localDateTime.format(dateTimeFormatter)
                }
            }
        )
        // Shown through the parent fragment manager rather than this sheet's child manager.
        datePicker.show(parentFragmentManager, datePicker.tag)
    }

    private fun showNoteDialog() {
        val view = layoutInflater.inflate(R.layout.item_transaction_edit_text, null)
        // A random entry from the hints array is picked each time the dialog opens.
        view.findViewById<EditText>(R.id.etNote).hint =
            resources.getStringArray(R.array.note_dialog_text_hints).random()
        // The field is prefilled with the saved note, and the cursor is placed after its last
        // character.
        view.findViewById<EditText>(R.id.etNote).setText(note)
        view.findViewById<EditText>(R.id.etNote).setSelection(note.length)
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.note)
            .setView(view)
            .setPositiveButton(getString(R.string.save)) { _, _ ->
                note = view.findViewById<EditText>(R.id.etNote).text.toString()
            }
            .setNegativeButton(getString(R.string.cancel), null)
            .show()
        // Brings up the keyboard once the dialog has been shown
        Handler(Looper.getMainLooper()).postDelayed({ view.findViewById<EditText>(R.id.etNote).requestKeyboardFocus() }, 100)
    }

    /**
     * Each keypad action delegates to the editor and then calls updateAmount, so the on-screen
     * text always matches the editor's state.
     */
    private fun addNumber(number: Int) {
        amountEditor.addNumber(number)
        updateAmount()
    }

    private fun addPoint() {
        amountEditor.addPoint()
        updateAmount()
    }

    private fun removeNumber() {
        amountEditor.remove()
        updateAmount()
    }

    /**
     * Public so subclasses can read the entered amount, for example when saving.
     */
    fun getAmountAsDouble(): Double {
        return amountEditor.getAmountAsDouble()
    }

    /**
     * Public so subclasses can redraw the amount text themselves; it reads the editor's string
     * form rather than formatting a number here.
     */
    fun updateAmount() {
        requireView().findViewById<TextView>(R.id.tvAmount).text = amountEditor.getAmountAsString()
    }

    /**
     * Empty by default, so a subclass that does not override a hook just drops that picker
     * selection.
     */
    open fun onCategoryClick(category: Category, direction: Direction) {}

    open fun onAccountClick(account: Account, direction: Direction) {}

}
