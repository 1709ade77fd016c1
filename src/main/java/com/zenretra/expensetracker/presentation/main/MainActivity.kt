/*
 * Hosts the navigation graph under a bottom navigation bar and checks premium status at startup.
 * onCreate builds a BillingManager whose callback asks for purchases once connected and clears
 * premium features when a purchase is not confirmed. onStart binds the bar to the NavController
 * and adds a listener that shows the bar only on three top-level screens, and onStop removes that
 * listener.
 */
package com.zenretra.expensetracker.presentation.main

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.navigation.ui.NavigationUI
import com.zenretra.expensetracker.R
import com.zenretra.expensetracker.base.SettingsPreferences
import com.zenretra.expensetracker.base.extensions.hide
import com.zenretra.expensetracker.base.extensions.show
import com.zenretra.expensetracker.presentation.billing.BillingError
import com.zenretra.expensetracker.presentation.billing.BillingManager
import kotlinx.android.synthetic.main.activity_main.*
import org.koin.android.ext.android.inject

class MainActivity : AppCompatActivity() {

    /**
     * Injected lazily by Koin and used only from the billing callback.
     */
    private val settingsPreferences by inject<SettingsPreferences>()
    private lateinit var navController: NavController
    private lateinit var billingManager: BillingManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        checkPremium()
    }

    private fun checkPremium() {
        billingManager = BillingManager(this, object : BillingManager.Callback {
            override fun onPurchaseSuccessful() {

            }

            override fun onDisconnected() {

            }

            override fun onError(billingError: BillingError) {
                when (billingError) {
                    is BillingError.NotConnected, is BillingError.BillingNotReady -> {
                    }
                }
            }

            override fun onPurchaseNotConfirmed() {
                settingsPreferences.resetPremiumFeatures()
            }

            override fun onConnected() {
                billingManager.checkPurchases()
            }
        })
        // Called only after billingManager is assigned, because onConnected reads that lateinit
        // field and would throw if the callback ran first.
        billingManager.setupBilling()
    }

    override fun onStart() {
        super.onStart()
        navController = Navigation.findNavController(this, R.id.nav_host_fragment)
        // Links the bar to the controller so the tab matching the current destination stays
        // checked as navigation changes.
        NavigationUI.setupWithNavController(bottomNavBar, navController)
        bottomNavBar.apply {
            // Replaces the selection listener installed above. Tapping another tab navigates to
            // it. Tapping the current tab navigates only when the shown destination differs from
            // that tab, for example a screen opened from it, so tapping the tab on its own screen
            // does nothing. Returning true keeps the item shown as selected.
            setOnNavigationItemSelectedListener { item ->
                if (item.itemId != bottomNavBar.selectedItemId) {
                    NavigationUI.onNavDestinationSelected(item, navController)
                } else if (navController.currentDestination?.id != bottomNavBar.selectedItemId) {
                    NavigationUI.onNavDestinationSelected(item, navController)
                }
                true
            }
        }

        navController.addOnDestinationChangedListener(onDestinationChanged)

    }

    // Taken off here and added again in onStart, so listeners don't pile up as the app comes back.
    override fun onStop() {
        super.onStop()
        navController.removeOnDestinationChangedListener(onDestinationChanged)
    }

    /**
     * Kept as one property so that onStart adds, and onStop removes, the same instance.
     */
    private val onDestinationChanged = NavController.OnDestinationChangedListener { _, destination, _ ->
        when (destination.id) {
            R.id.accountsFragment, R.id.categoriesFragment, R.id.transactionsFragment -> {
                bottomNavBar.show()
            }
            else -> {
                bottomNavBar.hide()
            }
        }
    }
}
