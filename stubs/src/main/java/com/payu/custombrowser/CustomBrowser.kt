// Stand-in for the payment browser, which a real app opens on the gateway's payment page. This one shows the
// toolbar view, hands the callback a WebView and a Bank, and after the time a user spends on the payment page posts
// the payment to the gateway stand-in and reports its answer, unless the user has left through the back arrow first.
package com.payu.custombrowser

import android.app.Activity
import android.app.AlertDialog
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.payu.custombrowser.bean.CustomBrowserConfig
import com.payu.gateway.GatewayServer
import org.json.JSONObject

abstract class PayUCustomBrowserCallback {
    abstract fun onPaymentSuccess(payuResponse: String?, merchantResponse: String?)
    abstract fun onPaymentFailure(payuResponse: String?, merchantResponse: String?)
    abstract fun setCBProperties(webview: WebView?, bank: Bank?)
    abstract fun onPaymentTerminate()
    abstract fun onBackButton(alertDialogBuilder: AlertDialog.Builder?)
    abstract fun onBackApprove()
    abstract fun onCBErrorReceived(errorCode: Int, errorMessage: String?)
}

class PayUWebChromeClient(val bank: Bank) : WebChromeClient()

/** The browser's session: the back-button dialog, and whether the user has left it. */
class Bank(private val activity: Activity, private val config: CustomBrowserConfig, private val callback: PayUCustomBrowserCallback) {
    var isClosed = false
        private set

    fun showBackButtonDialog() {
        if (config.disableBackButtonDialog) {
            isClosed = true
            callback.onBackButton(null)
            return
        }
        val builder = AlertDialog.Builder(activity)
            .setMessage("Do you really want to cancel the transaction?")
            .setPositiveButton("Ok") { _, _ ->
                isClosed = true
                callback.onBackApprove()
            }
            .setNegativeButton("Cancel", null)
        callback.onBackButton(builder)
        builder.show()
    }
}

class CustomBrowser {
    fun addCustomBrowser(activity: Activity, config: CustomBrowserConfig, callback: PayUCustomBrowserCallback) {
        val bank = Bank(activity, config, callback)
        config.toolBarView?.let { activity.addContentView(it, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)) }
        callback.setCBProperties(WebView(activity), bank)
        Handler(Looper.getMainLooper()).postDelayed({
            if (bank.isClosed) return@postDelayed
            val answer = GatewayServer.payment(config.payuPostData)
            val json = JSONObject(answer)
            when (json.optString("status")) {
                "success" -> callback.onPaymentSuccess(answer, null)
                "failure" -> callback.onPaymentFailure(answer, null)
                else -> callback.onCBErrorReceived(json.optInt("code"), json.optString("msg"))
            }
        }, PAYMENT_PAGE_MILLIS)
    }

    private companion object {
        const val PAYMENT_PAGE_MILLIS = 2000L
    }
}
