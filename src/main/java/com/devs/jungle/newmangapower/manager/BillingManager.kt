/*
 * Drives one Play Billing client for a single subscription product. Initialize connects, and once
 * setup succeeds the product details are queried asynchronously; loaded details let
 * launchPurchaseFlow open the purchase screen, finished purchases arrive in onPurchasesUpdated and
 * are acknowledged, and isSubscribed checks owned subscriptions. The client, context and details
 * live in this object, so initialize must run first or the lateinit client throws on access.
 */
package com.devs.jungle.newmangapower.manager

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.crashlytics.android.Crashlytics

object BillingManager : PurchasesUpdatedListener {
    private lateinit var billingClient: BillingClient
    private lateinit var context: Context
    private lateinit var skuDetails: List<SkuDetails>
    /**
     * Gets the response code of every purchase update before the purchases are handled, or null
     * when the result itself is null.
     */
    var onBillingResultCode: ((Int?) -> Unit)? = null
    /**
     * Runs after each OK, non-empty details response, once skuDetails has been replaced.
     */
    var onSkuDetailsLoaded: (() -> Unit)? = null

    /**
     * Compared against the SKU of loaded details and owned purchases; productIds is the list sent
     * in the details query.
     */
    private var productId = "no_ads_subscription"
    private val productIds = listOf("no_ads_subscription")

    fun initialize(context: Context, initSuccessFullCallback: () -> Unit) {
        this.context = context
        val builder = BillingClient.newBuilder(this.context)
        builder.enablePendingPurchases()
        builder.setListener(this)
        billingClient = builder.build()
        // Connecting is asynchronous; the callback runs only from onBillingSetupFinished and only
        // on an OK result.
        billingClient.startConnection(ConnectionListener(initSuccessFullCallback))
    }

    class ConnectionListener(private val initSuccessFullCallback: () -> Unit) :
        BillingClientStateListener {

        override fun onBillingServiceDisconnected() {
            try {
                // Reconnects with this same listener, so the original callback runs again after a
                // successful setup; failures are logged, not thrown.
                billingClient.startConnection(this)
            } catch (e: Exception) {
                Crashlytics.logException(e)
            }
        }

        override fun onBillingSetupFinished(billingResult: BillingResult) {
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                // The details query is only started here and answers later, so the callback can
                // run before details exist; wait for onSkuDetailsLoaded when they are needed.
                querySkuDetails()
                initSuccessFullCallback()
            }
        }

    }

    fun querySkuDetails() {
        // When not connected nothing is queried and any earlier details stay in place.
        if (billingClient.isReady) {
            val params = SkuDetailsParams.newBuilder().apply {
                setSkusList(productIds)
                setType(BillingClient.SkuType.SUBS)
            }.build()

            billingClient.querySkuDetailsAsync(params, SkuDetailsListener)
        } else {
            println("Billing Client not ready")
        }
    }

    object SkuDetailsListener : SkuDetailsResponseListener {

        override fun onSkuDetailsResponse(
            billingResult: BillingResult,
            skuDetailsList: MutableList<SkuDetails>?,
        ) {
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                // A null or empty list keeps the previous details and sends no notification.
                if (skuDetailsList?.isNotEmpty() == true) {
                    skuDetails = skuDetailsList
                    onSkuDetailsLoaded?.invoke()
                }
            }
        }
    }

    object AcknowledgeListener : AcknowledgePurchaseResponseListener {

        override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
            billingResult.responseCode
            billingResult.debugMessage
        }
    }

    override fun onPurchasesUpdated(
        billingResult: BillingResult?,
        purchases: MutableList<Purchase>?,
    ) {
        onBillingResultCode?.invoke(billingResult?.responseCode)
        if (billingResult != null) {
            // Every purchase in an OK update is acknowledged by its token; other codes are only
            // reported through onBillingResultCode.
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
                for (purchase in purchases) {
                    val purchaseToken = purchase.purchaseToken
                    acknowledgePurchase(purchaseToken)
                }
            } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                // Handle an error caused by a user cancelling the purchase flow.
            } else {
                // Handle any other error codes.
            }
        }
    }

    private fun acknowledgePurchase(purchaseToken: String) {
        val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(purchaseToken)
            .build()
        billingClient.acknowledgePurchase(acknowledgePurchaseParams, AcknowledgeListener)
    }

    fun launchPurchaseFlow(activity: Activity) {
        // Does nothing until details have loaded.
        if (::skuDetails.isInitialized) {
            // Picks the details entry whose SKU equals productId.
            val skuDetails = this.skuDetails.filter { it.sku == productId }.first()
            val flowPArams = BillingFlowParams.newBuilder().apply {
                setSkuDetails(skuDetails)
            }.build()
            billingClient.launchBillingFlow(activity, flowPArams)
        }

    }

    fun isSubscribed(): Boolean {
        try {
            if (billingClient.isReady) {
                // This query is synchronous and returns the owned subscriptions of the connected
                // account.
                val purchaseResult = billingClient.queryPurchases(BillingClient.SkuType.SUBS)
                for (purchase in purchaseResult.purchasesList) {
                    // Unacknowledged purchases are acknowledged while scanning, but the loop
                    // returns at the first matching SKU, so later entries are not visited.
                    if (!purchase.isAcknowledged) {
                        acknowledgePurchase(purchase.purchaseToken)
                    }
                    if (purchase.sku == productId) {
                        return true
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception, including access to a client never initialized, is logged and the
            // result is false.
            Crashlytics.logException(e)
        }
        return false
    }

    fun hasSkuDetails(): Boolean {
        return ::skuDetails.isInitialized
    }

    fun getSkuDetails(): List<SkuDetails> {
        // Returns a new list; call hasSkuDetails first, since an unloaded lateinit field throws
        // here.
        return skuDetails.toList()
    }

}
