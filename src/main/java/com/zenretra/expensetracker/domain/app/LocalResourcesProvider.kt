/*
 * Wraps a Context to turn string resource ids into text, spreading any format arguments into
 * Context.getString.
 */
package com.zenretra.expensetracker.domain.app

import android.content.Context

class LocalResourcesProvider(
    private val context: Context
) {
    fun getString(res: Int): String = context.getString(res)

    fun getString(res: Int, vararg args: Any): String = context.getString(res, *args)

}
