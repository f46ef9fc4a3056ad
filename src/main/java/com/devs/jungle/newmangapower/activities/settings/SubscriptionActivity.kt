/*
 * Shows the subscription product from BillingManager and runs its purchase. If SKU details are
 * already loaded they are shown at once; otherwise a one-shot onSkuDetailsLoaded callback is set
 * and a connectivity receiver, registered in onResume and unregistered in onPause, queries the
 * details when the network comes back. Pressing buy sets BillingManager.onBillingResultCode and
 * then launches the purchase flow; a zero result clears that callback, sets result 1 and shows a
 * dialog whose closing finishes the activity. onStop clears the pending details callback.
 */
package com.devs.jungle.newmangapower.activities.settings

import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Paint
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import com.devs.jungle.newmangapower.MangaPowerApplication
import com.devs.jungle.newmangapower.R
import com.devs.jungle.newmangapower.helpers.AppUtils
import com.devs.jungle.newmangapower.helpers.ImageLoader
import com.devs.jungle.newmangapower.helpers.ThemeHelper
import com.devs.jungle.newmangapower.manager.BillingManager

class SubscriptionActivity : AppCompatActivity() {

    /**
     * Stays null when details were already loaded in onCreate, so onResume and onPause then skip
     * registration.
     */
    private var connectionReceiver: BroadcastReceiver? = null

    /**
     * In dark mode the builder is wrapped in the dark dialog style; both the OK button and
     * cancelling dismiss the dialog and finish the activity.
     */
    private fun showSuccessDialog() {
        val builder = when (MangaPowerApplication.isDarkMode(this)) {
            true -> AlertDialog.Builder(ContextThemeWrapper(this, R.style.AppTheme_Dark_AlertDialog))
            false -> AlertDialog.Builder(this)
        }

        val inflater = layoutInflater;
        val view = inflater.inflate(R.layout.success_buy_dialog_layout, null);

        builder.setView(view)
                .setPositiveButton(android.R.string.ok, object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        dialog.dismiss()
                        finish()
                    }
                })

        view.findViewById<ImageView>(R.id.icon).setImageResource(R.drawable.ic_love)
        val message = view.findViewById<TextView>(R.id.message)
        message.text = getString(R.string.premium_supporter_summary)


        builder.setOnCancelListener {
            it.dismiss()
            finish()
        }

        builder.show()
    }


    /**
     * Shows the product card and hides the loader and error text, then fills the card from the
     * first SKU only; an empty list leaves the card with its layout defaults and no buy listener.
     */
    private fun showProducts() {
        findViewById<CardView>(R.id.subscription_container).visibility = View.VISIBLE;
        findViewById<ProgressBar>(R.id.loading_ring).visibility = View.GONE;
        findViewById<TextView>(R.id.error_message).visibility = View.GONE;
        val skuDetailsList = BillingManager.getSkuDetails()
        if(skuDetailsList.isNotEmpty()) {
            val skuDetails = skuDetailsList.first()
            var title = skuDetails.title
            // The title is cut at the first "(", so "Premium (App)" becomes "Premium " and is
            // shown as "PREMIUM "; a title without "(" is kept whole.
            val index = title.indexOf("(")
            if(index != -1) {
                title = title.substring(0, index)
            }

            findViewById<TextView>(R.id.product_title).text = title.toUpperCase()
            findViewById<TextView>(R.id.product_description).text = skuDetails.description


            // Shows the price followed by "/" and the localised month word.
            findViewById<TextView>(R.id.product_current_price).text = "${skuDetails.price}/${getString(R.string.month)}"

            // When the original price differs from the price, it is shown struck through next to
            // the current price.
            if(skuDetails.originalPrice != skuDetails.price) {
                findViewById<TextView>(R.id.product_old_price).text = skuDetails.originalPrice
                // OR-ing keeps the view's existing paint flags and only adds the strike-through.
                findViewById<TextView>(R.id.product_old_price).paintFlags = findViewById<TextView>(R.id.product_old_price)
                        .paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                findViewById<TextView>(R.id.product_old_price).visibility = View.VISIBLE
            }
            findViewById<Button>(R.id.product_buy_button).setOnClickListener(BuyClickListener())
            ImageLoader.with(this)
                    .load(R.drawable.ic_no_ads_icon)
                    .into(findViewById<ImageView>(R.id.product_icon))
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val isDarkMode = MangaPowerApplication.isDarkMode(this)
        val isTransparent = true
        setTheme(ThemeHelper.getThemeResId(isDarkMode, isTransparent))
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_subscription)
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.title = getString(R.string.purchase_subscription)
            supportActionBar!!.setDisplayShowHomeEnabled(true)
        }

        // Details cached by BillingManager from an earlier query let the product show without
        // waiting.
        if(BillingManager.hasSkuDetails()) {
            showProducts()
        } else {


            connectionReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    // Queries only while connected and still without details, so repeated
                    // connectivity broadcasts after loading do nothing.
                    if(AppUtils.isNetworkConnected(baseContext) && !BillingManager.hasSkuDetails()) {
                        BillingManager.querySkuDetails()
                    }
                }

            }


            // The callback clears itself before showing the products, so it runs at most once per
            // activity.
            BillingManager.onSkuDetailsLoaded = {
                BillingManager.onSkuDetailsLoaded = null
                this.showProducts()
            }

            // Offline, only the error text is visible; online, the card is shown and the loader
            // hidden while the details query is pending.
            if(!AppUtils.isNetworkConnected(this@SubscriptionActivity)) {
                findViewById<CardView>(R.id.subscription_container).visibility = View.GONE;
                findViewById<ProgressBar>(R.id.loading_ring).visibility = View.GONE;
                findViewById<TextView>(R.id.error_message).visibility = View.VISIBLE;
            } else {
                findViewById<CardView>(R.id.subscription_container).visibility = View.VISIBLE;
                findViewById<ProgressBar>(R.id.loading_ring).visibility = View.GONE;
                findViewById<TextView>(R.id.error_message).visibility = View.GONE;
            }
        }


    }

    /**
     * Returns true for every item, so all menu selections are treated as handled here.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            AppUtils.hideKeyboard(this@SubscriptionActivity)
            onBackPressed()
        }
        return true
    }

    internal inner class BuyClickListener : View.OnClickListener {
        internal inner class PurchaseResultCallback {
            /**
             * A null code and any non-zero code are ignored, and the result callback stays set for
             * a later attempt.
             */
            fun onPurchaseResult(code: Int?) {
                code?.let {
                    // 0 is the billing response code for a successful purchase
                    if(it == 0) {
                        BillingManager.onBillingResultCode = null
                        setResult(1, Intent())
                        // The dialog is shown only while the activity is not already finishing.
                        if(!isFinishing) {
                            showSuccessDialog()
                        }
                    }
                }
            }
        }

        override fun onClick(v:View) {
            // A new callback object is made on each click and replaces any earlier one held by
            // BillingManager.
            BillingManager.onBillingResultCode = PurchaseResultCallback()::onPurchaseResult
            BillingManager.launchPurchaseFlow(this@SubscriptionActivity)
        }
    }


    override fun onPause() {
        super.onPause()
        // Unregisters only when a receiver was created, matching the registration done in
        // onResume.
        connectionReceiver?.let {
            unregisterReceiver(connectionReceiver)
        }
    }

    override fun onResume() {
        super.onResume()
        connectionReceiver?.let {
            // Listens for connectivity changes only while the activity is in the foreground.
            registerReceiver(connectionReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        }
    }

    override fun onStop() {
        super.onStop()
        // Clears the details callback so a later load does not call showProducts on this stopped
        // activity.
        BillingManager.onSkuDetailsLoaded = null
    }

}
