/*
 * Wraps a click listener and drops any click that comes less than 400 ms after the last accepted
 * one. The last click time is kept in the companion object, so all instances share it, and a click
 * on one view also blocks clicks on other views.
 */
package com.zenretra.expensetracker.base

import android.view.View

class OnSingleClickListener(
    private val onClickListener: View.OnClickListener
) : View.OnClickListener {

    constructor(
        listener: (View) -> Unit
    ) : this(
        View.OnClickListener { listener(it) }
    )

    override fun onClick(v: View) {
        val currentTimeMillis = System.currentTimeMillis()
        if (currentTimeMillis >= previousClickTimeMillis + DELAY_MILLIS) {
            previousClickTimeMillis = currentTimeMillis
            onClickListener.onClick(v)
        }
    }

    companion object {
        private const val DELAY_MILLIS = 400L
        private var previousClickTimeMillis = 0L
    }
}
