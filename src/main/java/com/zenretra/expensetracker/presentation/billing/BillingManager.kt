/*
 * Wraps the Play Billing client for a single in-app premium upgrade product. setupBilling must run
 * first: it builds the client with purchaseListener and connects. On a successful connection it
 * notifies the callback and loads the product details into skuDetails. purchase launches the
 * billing flow from those details, and the results return through purchaseListener, which
 * acknowledges new purchases and reports success. checkPurchases queries owned purchases and
 * reports when premium is not held.
 */
package com.zenretra.expensetracker.presentation.billing

import android.app.Activity
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams

class BillingManager(private val activity: Activity, private val callback: Callback) {

    interface Callback {
        fun onConnected()
        fun onDisconnected()
        fun onPurchaseSuccessful()
        fun onPurchaseNotConfirmed()
        fun onError(error: BillingError)
    }

    companion object {
        const val PREMIUM_SKU = "premium_upgrade"
    }

    private val skuList = listOf(PREMIUM_SKU)

    /**
     * Stays null until the asynchronous details query succeeds, and purchase does nothing while it
     * is null.
     */
    private var skuDetails: List<SkuDetails>? = null

    /**
     * An already-owned item counts as success, so an earlier buyer still gets premium. Any other
     * response code, and OK with a null list, produce no callback.
     */
    private val purchaseListener = PurchasesUpdatedListener { billingResult, purchases ->
        when {
            billingResult.responseCode == BillingResponseCode.OK && purchases != null -> {
                purchases.forEach { purchase ->
                    handlePurchase(purchase)
                }
            }

            billingResult.responseCode == BillingResponseCode.ITEM_ALREADY_OWNED -> {
                processSuccessfulPurchase()
            }
        }
    }

    /**
     * setupBilling assigns this; calling purchase or checkPurchases before it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var billingClient: BillingClient

    fun setupBilling() {
        billingClient = BillingClient.newBuilder(activity)
            .enablePendingPurchases()
            .setListener(purchaseListener)
            .build()

        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // Only an OK setup triggers onConnected and the details load, and a failed setup
                // gets no callback at all.
                if (billingResult.responseCode == BillingResponseCode.OK) {
                    callback.onConnected()
                    loadAllSKUs()
                }
            }

            override fun onBillingServiceDisconnected() {
            }
        })
    }

    /**
     * Returns silently when the client is not ready or the premium details have not loaded yet.
     */
    fun purchase() {
        if (billingClient.isReady) {
            val listSku = skuDetails?.find { it.sku == PREMIUM_SKU }
            listSku?.let {
                val billingFlowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(it)
                    .build()
                billingClient.launchBillingFlow(activity, billingFlowParams)
            }
        }
    }

    fun checkPurchases() {
        if (billingClient.isReady) {
            // This query returns its result directly, so the response is checked inline rather
            // than in a listener.
            val result = billingClient.queryPurchases(BillingClient.SkuType.INAPP)
            if (result.responseCode == BillingResponseCode.OK) {
                result.purchasesList?.let { purchases ->
                    val activePremiumPurchase = purchases.firstOrNull { purchase ->
                        PREMIUM_SKU in purchase.skus && purchase.purchaseState == Purchase.PurchaseState.PURCHASED
                    }
                    // Only the missing case calls back. A found purchase, a non-OK result or a
                    // null list all end with no callback.
                    if (activePremiumPurchase == null) {
                        callback.onPurchaseNotConfirmed()
                    }
                }
            }
        } else {
            callback.onError(BillingError.BillingNotReady("Billing client not ready. Try later"))
        }
    }

    /**
     * Requests details for every id in skuList, which holds only PREMIUM_SKU. If the query fails,
     * the earlier list is kept.
     */
    private fun loadAllSKUs() {
        if (billingClient.isReady) {
            val skuDetailsParams = SkuDetailsParams.newBuilder()
                .setSkusList(skuList)
                .setType(BillingClient.SkuType.INAPP)
                .build()
            billingClient.querySkuDetailsAsync(skuDetailsParams) { billingResult, skuDetailsList ->
                if (billingResult.responseCode == BillingResponseCode.OK && skuDetailsList != null) {
                    skuDetails = skuDetailsList
                }
            }
        }
    }

    private fun handlePurchase(purchase: Purchase) {
        // Pending purchases are skipped, so they get neither an acknowledgement nor a success
        // callback.
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged) {
                acknowledgePurchase(purchase.purchaseToken)
            }
            // Success is reported without waiting for the acknowledgement, which completes
            // asynchronously.
            processSuccessfulPurchase()
        }
    }

    private fun acknowledgePurchase(purchaseToken: String) {
        val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(purchaseToken)
            .build()

        // The acknowledgement result is ignored.
        billingClient.acknowledgePurchase(acknowledgePurchaseParams) { }
    }

    private fun processSuccessfulPurchase() {
        callback.onPurchaseSuccessful()
    }
}
