package app.payment.flow

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import com.payu.base.listeners.BaseTransactionListener
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentType
import com.payu.base.models.PayuToolbar
import com.payu.base.models.UPIOption
import com.payu.checkoutpro.R
import com.payu.checkoutpro.models.CheckoutProConfig
import com.payu.custombrowser.Bank
import com.payu.custombrowser.CustomBrowser
import com.payu.custombrowser.bean.CustomBrowserConfig
import com.payu.custombrowser.bean.ReviewOrderBundle
import com.payu.india.Model.PayuConfig
import java.util.HashMap

/**
 * Launches the PayU Custom Browser for a payment.
 * Handles boolean flags, review order details, toolbar configuration,
 * and bridges the browser callbacks back to the transaction listener.
 *
 * Post data is taken directly from [PayuConfig.getData] — no re-encoding.
 */
class CustomBrowserLauncher {

    /**
     * Stays null until setCBProperties hands over the browser's Bank. Until then, tapping the
     * toolbar back arrow does nothing.
     */
    var bank: Bank? = null

    /**
     * Launch the PayU Custom Browser.
     *
     * @param context            Host activity
     * @param paymentOption      The selected payment option (e.g. UPIOption with packageName)
     * @param listener           Completion callback
     * @param payuConfig         PayuConfig containing pre-built post data and environment
     * @param toolbar            Optional toolbar configuration
     * @param checkoutProConfig  CheckoutProConfig for boolean flags & review order details
     */
    fun launchBrowser(
        context: Activity,
        paymentOption: PaymentOption,
        listener: BaseTransactionListener?,
        payuConfig: PayuConfig,
        toolbar: PayuToolbar?,
        checkoutProConfig: CheckoutProConfig
    ) {
        // ── Post URL based on environment (0 = production) ────────
        val postURL = if (payuConfig.getEnvironment() == 0)
            "https://secure.payu.in/_payment"
        else
            "https://test.payu.in/_payment"

        // ── Parse txnid, key, and pg from the post data ───────────
        var txnId = ""
        var merchantKey = ""
        var isNetBanking = false

        // Keys and values are used exactly as they appear in the post data, without URL decoding.
        // A later duplicate key overwrites an earlier one. With null or empty data, merchantKey
        // and txnId stay empty and isNetBanking stays false.
        payuConfig.getData()?.split("&")?.toTypedArray()?.forEach { segment ->
            val keyValue = segment.split("=").toTypedArray()
            // Segments without '=' are skipped. A segment such as "pg=" still matches, with an
            // empty value.
            if (keyValue.size >= 2) {
                when (keyValue[0]) {
                    "txnid" -> txnId = keyValue[1]
                    "key" -> merchantKey = keyValue[1]
                    "pg" -> {
                        // Only an exact, case-sensitive "NB" turns on the wide viewport.
                        if (keyValue[1] == "NB") {
                            isNetBanking = true
                        }
                    }
                }
            }
        }

        // ── Build CustomBrowserConfig ─────────────────────────────
        val cbConfig = CustomBrowserConfig(merchantKey, txnId)
        cbConfig.setViewPortWideEnable(isNetBanking)
        cbConfig.setAutoApprove(checkoutProConfig.autoApprove)
        cbConfig.setAutoSelectOTP(checkoutProConfig.autoSelectOtp)
        cbConfig.setDisableBackButtonDialog(checkoutProConfig.disableBackButtonDialog)
        cbConfig.setMerchantSMSPermission(checkoutProConfig.merchantSmsPermission)
        cbConfig.setEnableSurePay(checkoutProConfig.enableSurePay)
        cbConfig.setMerchantResponseTimeout(checkoutProConfig.merchantResponseTimeout)
        cbConfig.setPostURL(postURL)

        // ── Review order details ──────────────────────────────────
        val orderDetails = checkoutProConfig.orderDetails
        // Review order is enabled only when there is at least one detail entry. Entries are added
        // in the map's iteration order.
        if (orderDetails != null && orderDetails.isNotEmpty()) {
            cbConfig.setEnableReviewOrder(0)
            val reviewOrderBundle = ReviewOrderBundle()
            for (details in orderDetails) {
                reviewOrderBundle.addOrderDetails(details.key, details.value)
            }
            cbConfig.setReviewOrderDefaultViewData(reviewOrderBundle)
        }

        // ── Toolbar ───────────────────────────────────────────────
        if (toolbar != null) {
            // Inflated without a parent, so layout params on the root of layout_toolbar are not
            // applied. The view is attached to the config before its children are styled.
            val toolBarView = context.layoutInflater.inflate(R.layout.layout_toolbar, null)
            cbConfig.setToolBarView(toolBarView)

            val tvPayText = toolBarView.findViewById<TextView>(R.id.tvPayText)
            tvPayText.text = toolbar.title
            tvPayText.setTextColor(toolbar.textColor)
            tvPayText.alpha = 0.8f
            toolBarView.setBackgroundColor(toolbar.bgColor)

            val ivLeftArrow = toolBarView.findViewById<ImageView>(R.id.ivLeftArrow)
            // The arrow tint and the title colour both come from toolbar.textColor, so they always
            // match.
            ivLeftArrow.setColorFilter(toolbar.textColor)
            ivLeftArrow.setOnClickListener {
                bank?.showBackButtonDialog()
            }
        }

        // ── Callback bridge ───────────────────────────────────────
        val callback = PaymentBrowserCallback(this, listener)

        // ── Payment type-specific tweaks ──────────────────────────
        if (paymentOption is UPIOption && paymentOption.paymentType === PaymentType.UPI_INTENT) {
            // Applies only to UPI intent payments. It pins the flow to the app named by
            // packageName.
            cbConfig.setPackageNameForSpecificApp(paymentOption.packageName)
            cbConfig.setDisableIntentSeamlessFailure(0)
        }

        // ── Post data ─────────────────────────────────────────────
        cbConfig.setPayuPostData(payuConfig.getData())

        // ── Launch ────────────────────────────────────────────────
        val customBrowser = CustomBrowser()
        customBrowser.addCustomBrowser(context, cbConfig, callback)
    }

    /**
     * Notify listener that the transaction was cancelled.
     */
    fun notifyCancelled(listener: BaseTransactionListener?) {
        // The progress dialog is hidden before the outcome callback, so the host handles the
        // result without progress UI showing. A null listener makes every notify method a no-op.
        listener?.showProgressDialog(false)
        listener?.onTxnCancelled()
    }

    /**
     * Notify listener of transaction success.
     */
    fun notifySuccess(payuResponse: String?, merchantResponse: String?, listener: BaseTransactionListener?) {
        // Both keys are always present in the map, even when their values are null.
        val resultMap = HashMap<String?, Any?>()
        resultMap["payuResponse"] = payuResponse
        resultMap["merchantResponse"] = merchantResponse
        listener?.showProgressDialog(false)
        listener?.onPaymentSuccess(resultMap)
    }

    /**
     * Notify listener of transaction failure.
     */
    fun notifyFailure(payuResponse: String?, merchantResponse: String?, listener: BaseTransactionListener?) {
        val resultMap = HashMap<String?, Any?>()
        resultMap["payuResponse"] = payuResponse
        resultMap["merchantResponse"] = merchantResponse
        listener?.showProgressDialog(false)
        listener?.onPaymentFailed(resultMap)
    }
}
