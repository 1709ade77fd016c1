/*
 * Implements AppDataSource on SharedPreferences but declares no members of its own.
 */
package com.zenretra.expensetracker.data.app

import android.content.SharedPreferences
import com.zenretra.expensetracker.domain.app.AppDataSource

class AppRepository(
    private val prefs: SharedPreferences
) : AppDataSource {


}
