/*
 * A bottom-sheet numeric keypad for entering a money amount. onAttach reads the label, starting
 * amount, currency and option flags from the arguments, and onViewCreated uses them to build an
 * AmountEditor. That must happen after onAttach, because the editor is seeded with initialAmount
 * and the currency sign. Each key changes the editor and then calls updateAmount to redraw. The
 * result button sends the editor's value and isForGoal to the parent fragment and closes the
 * sheet.
 */
package com.zenretra.expensetracker.presentation.sheets

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zenretra.expensetracker.R
import com.zenretra.expensetracker.base.extensions.show
import com.zenretra.expensetracker.domain.models.Currency
import com.zenretra.expensetracker.presentation.utils.AmountEditor

class AmountBottomSheetFragment : BottomSheetDialogFragment() {

    interface OnClickListener {
        fun onAmountUpdated(amount: Double, isForGoal: Boolean)
    }

    /**
     * These are the argument Bundle keys the caller must use when building the fragment's
     * arguments; onAttach reads the same keys.
     */
    companion object {
        const val TEXT_KEY = "text"
        const val INITIAL_AMOUNT_KEY = "initial_amount"
        const val SHOW_PLUS_MINUS_BUTTON_KEY = "show_plus_minus_button"
        const val IS_FOR_GOAL_KEY = "is_for_goal"
        const val CURRENCY_KEY = "currency"
    }

    /**
     * These hold defaults only until onAttach overwrites them from the arguments. The lateinit
     * fields below throw if they are read before onAttach or onViewCreated has assigned them.
     */
    private var text: String = ""
    private var initialAmount: Double = 0.0
    private var showPlusMinusButton: Boolean = false
    private var isForGoal: Boolean = false
    private lateinit var currency: Currency

    private lateinit var onClickListener: OnClickListener
    private lateinit var amountEditor: AmountEditor

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The listener has to be the parent fragment, not the activity, so this sheet must be
        // shown from a fragment that implements OnClickListener.
        onClickListener = try {
            parentFragment as OnClickListener
        } catch (e: ClassCastException) {
            throw ClassCastException(
                context.toString() +
                        " must implement AmountBottomSheetFragment.OnClickListener"
            )
        }
        // requireArguments throws if no Bundle was set; a missing key inside the Bundle falls back
        // to the default given here.
        text = requireArguments().getString(TEXT_KEY, "")
        initialAmount = requireArguments().getDouble(INITIAL_AMOUNT_KEY, 0.0)
        showPlusMinusButton = requireArguments().getBoolean(SHOW_PLUS_MINUS_BUTTON_KEY, false)
        isForGoal = requireArguments().getBoolean(IS_FOR_GOAL_KEY, false)
        // When the key is absent, the stored int falls back to 1 and is passed to Currency.parse
        // unchanged.
        currency = Currency.parse(requireArguments().getInt(CURRENCY_KEY, 1))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.amount_bottom_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The editor is created here rather than in onAttach because its sign string comes from
        // getString on the currency's resource.
        amountEditor = AmountEditor(initialAmount, this.getString(currency.signRes))
        setupViews()
    }

    private fun setupViews() {
        requireView().findViewById<TextView>(R.id.tvAmountInfo).text = text

        // This is called once before any key is pressed, so the starting amount and its color
        // appear at once.
        updateAmount()

        requireView().findViewById<FrameLayout>(R.id.btnNumber0)
            .setOnClickListener { addNumber(0) }
        requireView().findViewById<FrameLayout>(R.id.btnNumber1)
            .setOnClickListener { addNumber(1) }
        requireView().findViewById<FrameLayout>(R.id.btnNumber2)
            .setOnClickListener { addNumber(2) }
        requireView().findViewById<FrameLayout>(R.id.btnNumber3)
            .setOnClickListener { addNumber(3) }
        requireView().findViewById<FrameLayout>(R.id.btnNumber4)
            .setOnClickListener { addNumber(4) }
        requireView().findViewById<FrameLayout>(R.id.btnNumber5)
            .setOnClickListener { addNumber(5) }
        requireView().findViewById<FrameLayout>(R.id.btnNumber6)
            .setOnClickListener { addNumber(6) }
        requireView().findViewById<FrameLayout>(R.id.btnNumber7)
            .setOnClickListener { addNumber(7) }
        requireView().findViewById<FrameLayout>(R.id.btnNumber8)
            .setOnClickListener { addNumber(8) }
        requireView().findViewById<FrameLayout>(R.id.btnNumber9)
            .setOnClickListener { addNumber(9) }
        requireView().findViewById<FrameLayout>(R.id.btnPoint)
            .setOnClickListener { addPoint() }
        requireView().findViewById<FrameLayout>(R.id.btnRemove)
            .setOnClickListener { removeNumber() }

        // The sign icon is shown, and the toggle button wired, only when the caller asks for it;
        // otherwise the button gets no click listener.
        if (showPlusMinusButton) {
            requireView().findViewById<View>(R.id.ivPlusMinus).show()
            requireView().findViewById<FrameLayout>(R.id.btnPlusMinus).setOnClickListener {
                amountEditor.invertAmountSign()
                updateAmount()
            }
        }
        // The amount is read as a Double at the moment of the tap, so whatever the editor holds
        // then is sent; dismiss follows the callback.
        requireView().findViewById<FrameLayout>(R.id.btnResult).setOnClickListener {
            onClickListener.onAmountUpdated(amountEditor.getAmountAsDouble(), isForGoal)
            dismiss()
        }
    }

    /**
     * Each keypad helper changes the editor and then redraws; skipping updateAmount would leave
     * the display out of step with the editor's value.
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
     * The color is chosen from the editor's sign: negative amounts use the red color and all
     * others use text_1. The text is then set from the editor's string form.
     */
    private fun updateAmount() {
        requireView().findViewById<TextView>(R.id.tvAmount).setTextColor(
            ContextCompat.getColor(
                requireContext(),
                if (amountEditor.isAmountNegative()) R.color.red_F44336 else R.color.text_1
            )
        )
        requireView().findViewById<TextView>(R.id.tvAmount).text = amountEditor.getAmountAsString()
    }
}
