/*
 * Bottom sheet that collects a category name and hands it to the parent fragment through
 * OnClickListener, together with the category type read from its arguments. The listener and the
 * type are set in onAttach, and the input is wired up in onViewCreated. Both the send button and
 * the keyboard Done action go through handleActionDone, which reports the text and dismisses the
 * sheet.
 */
package com.zenretra.expensetracker.presentation.categories

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zenretra.expensetracker.R
import com.zenretra.expensetracker.domain.categories.CategoryType

class CreateCategoryBottomSheetDialog : BottomSheetDialogFragment() {

    companion object {
        const val CATEGORY_TYPE_KEY = "category_type"
    }

    /**
     * Both fields are lateinit and assigned in onAttach, so they are valid only once the fragment
     * is attached.
     */
    private lateinit var onClickListener: OnClickListener
    private lateinit var categoryType: CategoryType

    override fun onAttach(context: Context) {
        super.onAttach(context)

        try {
            onClickListener = parentFragment as OnClickListener
            // If the key is absent, the value 1 goes to CategoryType.parse. requireArguments
            // throws IllegalStateException when no arguments bundle was set, and the catch below
            // does not handle that.
            categoryType = CategoryType.parse(requireArguments().getInt(CATEGORY_TYPE_KEY, 1))
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement CreateCategoryBottomSheetDialog.OnClickListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.InputBottomSheetDialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.create_category_bottom_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<FrameLayout>(R.id.btnSend).setOnClickListener {
            handleActionDone()
        }
        requireView().findViewById<EditText>(R.id.etName).setOnEditorActionListener { _, actionId, _ ->
            return@setOnEditorActionListener when (actionId) {
                EditorInfo.IME_ACTION_DONE -> {
                    handleActionDone()
                    // Returning true consumes the Done action, while other actions return false so
                    // their default handling still runs.
                    true
                }
                else -> false
            }
        }
        requireView().findViewById<EditText>(R.id.etName).requestFocus()
    }

    private fun handleActionDone() {
        val nameField = requireView().findViewById<EditText>(R.id.etName)
        val name = nameField.text.toString()
        // The text is passed exactly as typed, including an empty string; no check is made here.
        onClickListener.onCreateCategoryDoneClick(name, categoryType)
        dismiss()
    }

    interface OnClickListener {
        fun onCreateCategoryDoneClick(text: String, categoryType: CategoryType)
    }

}
