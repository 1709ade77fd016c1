/*
 * Shows a 24-hour time picker dialog and passes the chosen time to its parent fragment as a
 * LocalTime. onAttach runs before onCreateDialog. It reads the listener and the starting hour and
 * minute from the arguments, so the dialog opens on those values.
 */
package com.zenretra.expensetracker.presentation.dialogs

import android.app.Dialog
import android.app.TimePickerDialog
import android.content.Context
import android.os.Bundle
import android.widget.TimePicker

import androidx.fragment.app.DialogFragment

import java.time.LocalTime

class TimePickerFragment() : DialogFragment(), TimePickerDialog.OnTimeSetListener {
    /**
     * Defaults give 20:00, the same fallbacks onAttach uses when the argument keys are absent.
     */
    private var hour: Int = 20
    private var minute: Int = 0
    private lateinit var onClickListener: OnClickListener

    companion object{
        const val HOUR_KEY="hour"
        const val MINUTE_KEY="minute"
    }
    interface OnClickListener {
        fun onTimeSet(localTime: LocalTime)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // The parent fragment, not the activity, has to implement OnClickListener. A failed
            // cast is rethrown as a ClassCastException with a clearer message.
            onClickListener = parentFragment as OnClickListener

            // requireArguments needs an arguments bundle to be set. Missing keys fall back to 20
            // and 0.
            hour = requireArguments().getInt(HOUR_KEY,20)
            minute = requireArguments().getInt(MINUTE_KEY,0)

        } catch (e: ClassCastException) {
            throw ClassCastException("${context} must implement TimePickerFragment.OnClickListener")
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The last argument, true, selects the 24-hour clock.
        return TimePickerDialog(requireActivity(), this, hour, minute, true)
    }

    override fun onTimeSet(view: TimePicker, hour: Int, min: Int) {
        // For example, picking 20 and 0 delivers LocalTime 20:00.
        onClickListener.onTimeSet(LocalTime.of(hour, min))
    }
}
