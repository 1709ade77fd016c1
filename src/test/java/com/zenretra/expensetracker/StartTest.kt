/*
 * Starts the app fresh and waits until the first-run flag is cleared and the window shows more
 * than ten texts. It then checks that the bottom bar holds accounts, categories and transactions
 * in that order, with categories selected. Last, it prints the visible texts.
 */
package com.zenretra.expensetracker

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.zenretra.expensetracker.data.db.categories.CategoriesDao
import com.zenretra.expensetracker.data.db.accounts.AccountsDao
import com.zenretra.expensetracker.base.SettingsPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

class StartTest : AppTestBase() {

    @Test
    fun firstStartShowsSeededCategoriesAndBottomBar() {
        startApp()
        waitUntil { koin<SettingsPreferences>().isFirstRun.not() && texts().size > 10 }
        val bar = activity.findViewById<BottomNavigationView>(R.id.bottomNavBar)
        assertEquals(
            listOf(R.id.accountsFragment, R.id.categoriesFragment, R.id.transactionsFragment),
            (0 until bar.menu.size()).map { bar.menu.getItem(it).itemId }
        )
        assertEquals(R.id.categoriesFragment, bar.selectedItemId)
        println(texts())
    }
}
