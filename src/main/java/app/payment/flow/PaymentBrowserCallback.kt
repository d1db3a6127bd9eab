/*
 * Receives Custom Browser events and passes outcomes to the listener: success, failure and cancel
 * go through the launcher, which hides the progress dialog first, while browser errors reach the
 * listener directly as an ErrorResponse. Until setCBProperties runs, the toolbar's back arrow does
 * nothing, since it calls the launcher's bank.
 */
package app.payment.flow

import android.app.AlertDialog
import android.webkit.WebView
import com.payu.base.listeners.BaseTransactionListener
import com.payu.base.models.ErrorResponse
import com.payu.custombrowser.Bank
import com.payu.custombrowser.PayUCustomBrowserCallback
import com.payu.custombrowser.PayUWebChromeClient

/**
 * PayUCustomBrowserCallback implementation that bridges Custom Browser
 * callbacks into [CustomBrowserLauncher] and [BaseTransactionListener].
 *
 * Success, failure and cancel notifications are routed through the launcher.
 */
class PaymentBrowserCallback(
    private val launcher: CustomBrowserLauncher,
    private val listener: BaseTransactionListener?
) : PayUCustomBrowserCallback() {

    override fun onPaymentSuccess(payuResponse: String?, merchantResponse: String?) {
        launcher.notifySuccess(payuResponse, merchantResponse, listener)
    }

    override fun onPaymentFailure(payuResponse: String?, merchantResponse: String?) {
        launcher.notifyFailure(payuResponse, merchantResponse, listener)
    }

    /**
     * Both arguments must be non-null. Storing the bank on the launcher lets the toolbar back
     * arrow open the bank's back-button dialog.
     */
    override fun setCBProperties(webview: WebView?, bank: Bank?) {
        webview!!.setWebChromeClient(PayUWebChromeClient(bank!!))
        launcher.bank = bank
    }

    override fun onPaymentTerminate() {
        // No-op
    }

    /**
     * Cancels only when no dialog builder is passed; with a builder, this method does nothing.
     */
    override fun onBackButton(alertDialogBuilder: AlertDialog.Builder?) {
        if (alertDialogBuilder == null) {
            launcher.notifyCancelled(listener)
        }
    }

    override fun onBackApprove() {
        launcher.notifyCancelled(listener)
    }

    override fun onCBErrorReceived(errorCode: Int, errorMessage: String?) {
        val errorResponse = ErrorResponse().apply {
            this.errorCode = errorCode
            this.errorMessage = errorMessage
        }
        listener?.onError(errorResponse)
    }
}
