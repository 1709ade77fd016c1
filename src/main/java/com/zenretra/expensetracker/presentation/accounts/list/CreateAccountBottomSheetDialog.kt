/*
 * A bottom sheet that asks for a new account's name and type and hands them to the fragment that
 * hosts it. On attach it binds the parent fragment as its listener. The send button and the
 * keyboard's done action both lead to one handler. That handler reads the name and the savings
 * radio button, calls the listener and closes the sheet.
 */
package com.zenretra.expensetracker.presentation.accounts.list

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.RadioButton

import androidx.fragment.app.DialogFragment

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zenretra.expensetracker.R
import com.zenretra.expensetracker.domain.accounts.AccountType

class CreateAccountBottomSheetDialog : BottomSheetDialogFragment() {
    private lateinit var onClickListener: OnClickListener

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The host must be the parent fragment, not the activity. A failed cast is rethrown with a
        // message naming the context.
        onClickListener = try {
            parentFragment as OnClickListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement CreateAccountBottomSheetDialog.OnClickListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate, before the dialog is built, so the input bottom-sheet style takes
        // effect.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.InputBottomSheetDialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.create_account_bottom_sheet, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<FrameLayout>(R.id.btnSend).setOnClickListener {
            handleActionDone()
        }

        // Returning true for the done action consumes it. Any other IME action falls through to
        // the default handling.
        requireView().findViewById<EditText>(R.id.etName).setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_DONE -> {
                    handleActionDone()
                    true
                }
                else -> false
            }
        }

        // Focuses the name field as soon as the sheet appears.
        requireView().findViewById<EditText>(R.id.etName).requestFocus()
    }

    private fun handleActionDone() {
        // Only a checked savings button selects SAVINGS; every other state counts as REGULAR.
        val type = requireView().findViewById<RadioButton>(R.id.rbSavings).isChecked.let { isChecked ->
            if (isChecked) {
                AccountType.SAVINGS
            } else {
                AccountType.REGULAR
            }
        }

        // The name is passed exactly as typed, and the sheet closes right after.
        onClickListener.onCreateAccountDoneClick(
            requireView().findViewById<EditText>(R.id.etName).text.toString(),
            type,
        )

        dismiss()
    }

    /**
     * Implemented by the parent fragment, which receives the entered name and the chosen type.
     */
    interface OnClickListener {
        fun onCreateAccountDoneClick(text: String, accountType: AccountType)
    }
}
