/*
 * Plays the merchant app in checkout tests. merchantParams builds a request with fixed values, a
 * fresh transaction id and overridable extra fields. startCheckout passes that request and a
 * MerchantListener to one of the two startPayment overloads, then returns the layer the checkout
 * UI holds so tests can call it directly. MerchantListener signs each hash request with the salt
 * and logs callbacks in order, and OptionsListener keeps what options fetching reports.
 */
package com.payu.checkoutpro

import android.app.Activity
import android.os.Looper
import com.payu.base.listeners.HashGenerationListener
import com.payu.base.listeners.OnFetchPaymentOptionsListener
import com.payu.base.models.ErrorResponse
import com.payu.base.models.PaymentMode
import com.payu.base.models.PaymentModel
import com.payu.base.models.PaymentParams
import com.payu.checkoutpro.layers.PayUbizApiLayer
import com.payu.checkoutpro.models.CheckoutProConfig
import com.payu.checkoutpro.utils.PayUbizLayerConstants
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.listeners.PayUTransactionListener
import java.security.MessageDigest
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The merchant's side of checkout, shared by the tests and CheckoutExample: its params, salt and listener. */
const val MERCHANT_KEY = "m3rch4ntK"
const val MERCHANT_SALT = "s4ltF0rDemo"

/**
 * Extra pairs come after the defaults, so one with an existing name replaces it: "surl" to null
 * leaves surl mapped to null. The key argument sets only key; user_credential always uses
 * MERCHANT_KEY.
 */
fun merchantParams(key: String = MERCHANT_KEY, vararg extra: Pair<String, Any?>) = PaymentParams().apply {
    this.key = key
    amount = "499.00"
    productInfo = "Notebook"
    transactionId = "txn${System.nanoTime()}"
    phone = "9876543210"
    additionalParams = hashMapOf(
        "first_name" to "Asha", "email" to "asha@example.com",
        "surl" to "https://shop.example/success", "furl" to "https://shop.example/failure",
        "udf1" to "", "udf2" to "", "udf3" to "", "udf4" to "", "udf5" to "",
        "user_credential" to "$MERCHANT_KEY:asha", *extra
    )
}

/** Computes each hash as sha512(hashString + salt) and records what checkout tells it. */
class MerchantListener(private val salt: String = MERCHANT_SALT) : PayUTransactionListener {
    /**
     * Callback log in call order, e.g. "success" or "error" plus the message.
     */
    val events = ArrayList<String>()
    /**
     * Hash names in the order generateHash was asked for them.
     */
    val hashNames = ArrayList<String?>()
    var response: Any? = null

    override fun generateHash(map: HashMap<String, String?>, hashGenerationListener: HashGenerationListener) {
        val hashName = map[PayUbizLayerConstants.BL_HASH_NAME]
        hashNames.add(hashName)
        // SHA-512 over the hash string with the salt appended, taken as UTF-8 bytes.
        val hash = MessageDigest.getInstance("SHA-512").digest((map[PayUbizLayerConstants.BL_HASH_STRING] + salt).toByteArray())
        // Each byte becomes two lower-case hex digits (-1 gives ff), 128 in all, answered within
        // this call under the same hash name.
        hashGenerationListener.onHashGenerated(hashMapOf(hashName!! to hash.joinToString("") { "%02x".format(it) }))
    }

    override fun showProgressDialog(showDialog: Boolean) {}
    override fun loadNextState(paymentModel: PaymentModel) { events.add("next state ${paymentModel.getPaymentFlowState()}") }
    override fun onPaymentSuccess(response: Any) { events.add("success"); this.response = response }
    override fun onPaymentFailed(response: Any) { events.add("failure"); this.response = response }
    override fun onTxnCancelled() { events.add("cancelled") }
    override fun onError(errorResponse: ErrorResponse) { events.add("error ${errorResponse.errorMessage}") }
}

/**
 * Keeps each callback's latest value; the fields stay null until that callback is called.
 */
class OptionsListener : OnFetchPaymentOptionsListener {
    var quickOptions: ArrayList<PaymentMode>? = null
    var moreOptions: ArrayList<PaymentMode>? = null
    var error: ErrorResponse? = null

    override fun showProgressDialog(showDialog: Boolean) {}
    override fun onQuickOptionsFetched(quickOptions: ArrayList<PaymentMode>?, isSavedCards: Boolean) { this.quickOptions = quickOptions }
    override fun onMoreOptionsFetched(moreOptions: ArrayList<PaymentMode>) { this.moreOptions = moreOptions }
    override fun onError(errorResponse: ErrorResponse) { error = errorResponse }
}

fun newActivity(): Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

/** Starts checkout as a merchant's screen does and returns the layer that the checkout UI got. */
fun startCheckout(
    activity: Activity, listener: MerchantListener, params: PaymentParams = merchantParams(), config: CheckoutProConfig? = null
): PayUbizApiLayer {
    // A null config selects the overload that takes no config.
    if (config == null) {
        CheckoutProInitializer.startPayment(activity, params, listener)
    } else {
        CheckoutProInitializer.startPayment(activity, params, config, listener)
    }
    // The cast throws if the field holds anything but a PayUbizApiLayer, null included.
    return SdkUiInitializer.apiLayer as PayUbizApiLayer
}

/** Lets the payment browser's pending work run, the payment's answer included. */
fun idleMainLooper() = shadowOf(Looper.getMainLooper()).runToEndOfTasks()
