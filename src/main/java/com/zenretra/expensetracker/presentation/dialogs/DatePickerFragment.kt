package com.zenretra.expensetracker.presentation.dialogs

import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import android.widget.DatePicker

import androidx.fragment.app.DialogFragment

import java.time.LocalDateTime

/**
 * The defaults give the no-argument constructor the system re-creates it with, e.g. on rotation.
 */
class DatePickerFragment(
    private val localDateTime: LocalDateTime = LocalDateTime.now(),
    private val listener: Listener? = null
) : DialogFragment(), DatePickerDialog.OnDateSetListener {

    interface Listener {
        fun onDateSet(localDateTime: LocalDateTime)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Re-created by the system, the picker has no listener left to take the date: it closes.
        if (listener == null) {
            showsDialog = false
            dismiss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val year = localDateTime.year
        val month = localDateTime.monthValue
        val day = localDateTime.dayOfMonth
        // DatePickerDialog months are zero-based
        return DatePickerDialog(requireActivity(), this, year, month - 1, day)
    }

    override fun onDateSet(view: DatePicker, year: Int, month: Int, day: Int) {
        // The dialog's zero-based month is shifted back, and the time is reset to midnight. For
        // example, month 2 and day 5 become March 5 at 00:00.
        listener?.onDateSet(LocalDateTime.of(year, month + 1, day, 0, 0))
    }
}
