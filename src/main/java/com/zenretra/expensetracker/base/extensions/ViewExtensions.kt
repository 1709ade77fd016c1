package com.zenretra.expensetracker.base.extensions

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.zenretra.expensetracker.base.OnSingleClickListener
import kotlin.math.roundToInt

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun View.onSingleClick(listener: (View) -> Unit) {
    setOnClickListener(OnSingleClickListener(listener))
}

fun TextView.setTextColorExt(@ColorRes colorRes: Int) {
    setTextColor(ContextCompat.getColor(context, colorRes))
}

/**
 * Hides the soft keyboard of the activity's window, whichever view holds the focus.
 */
fun Activity.hideKeyboard() {
    val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    val windowToken = currentFocus?.windowToken ?: window.decorView.windowToken
    inputMethodManager.hideSoftInputFromWindow(windowToken, 0)
}

/**
 * Focuses the field with the cursor after its text and shows the soft keyboard for it.
 */
fun EditText.requestKeyboardFocus() {
    requestFocus()
    setSelection(text.length)
    val inputMethodManager =
        context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    inputMethodManager.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
}

/**
 * Converts dp to whole pixels with the system display metrics, so it needs no context.
 */
fun getDp(dp: Float): Int {
    return (dp * Resources.getSystem().displayMetrics.density).roundToInt()
}
