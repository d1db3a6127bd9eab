/*
 * Builds the form post for a payment and opens the payment browser with it. The merchant's fixed
 * fields and the hash come first, then the fields the chosen option's mode needs. Null values are
 * dropped, the rest are URL-encoded into payuConfig's data, and CustomBrowserLauncher takes over
 * from there. The caller sets context, paymentOption, paymentType and toolbar before sendRequest
 * runs.
 */
package app.payment.sdk.requests

import android.app.Activity
import app.payment.flow.CustomBrowserLauncher
import app.payment.options.PayuBaseRequest
import com.payu.base.listeners.BaseTransactionListener
import com.payu.base.models.CardOption
import com.payu.base.models.CardType
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentType
import com.payu.base.models.PayuToolbar
import com.payu.base.models.SavedCardOption
import com.payu.base.models.UPIOption
import com.payu.checkoutpro.layers.PayUbizApiLayer
import com.payu.checkoutpro.utils.PayUbizLayerConstants
import com.payu.india.Model.PayuConfig
import com.payu.paymentparamhelper.PaymentParams
import java.net.URLEncoder

/** Posts the payment for the chosen option, with its hash, through the payment browser. */
class MakePaymentRequest(
    payuBizparams: PaymentParams,
    payuConfig: PayuConfig,
    private val listener: BaseTransactionListener?,
    private val apiLayer: PayUbizApiLayer
) : PayuBaseRequest(payuBizparams, payuConfig, listener) {

    /**
     * Must be set before sendRequest, which asserts it non-null; paymentOption must be set too.
     */
    var context: Activity? = null
    /**
     * Read only for a UPIOption, to choose between intent and collect.
     */
    var paymentType: PaymentType? = null
    var paymentOption: PaymentOption? = null
    var toolbar: PayuToolbar? = null

    override fun getCommand(): String = PayUbizLayerConstants.BL_PAYMENT

    override fun sendRequest(hashValue: String?) {
        val postData = linkedMapOf(
            "key" to payuBizparams.key, "txnid" to payuBizparams.txnId, "amount" to payuBizparams.amount,
            "productinfo" to payuBizparams.productInfo, "firstname" to payuBizparams.firstName,
            PayUbizLayerConstants.BL_EMAIL to payuBizparams.email, PayUbizLayerConstants.BL_PHONE to payuBizparams.phone,
            PayUbizLayerConstants.BL_SURL to payuBizparams.surl, PayUbizLayerConstants.BL_FURL to payuBizparams.furl,
            PayUbizLayerConstants.BL_UDF1 to payuBizparams.udf1, PayUbizLayerConstants.BL_UDF2 to payuBizparams.udf2,
            PayUbizLayerConstants.BL_UDF3 to payuBizparams.udf3, PayUbizLayerConstants.BL_UDF4 to payuBizparams.udf4,
            PayUbizLayerConstants.BL_UDF5 to payuBizparams.udf5, "hash" to hashValue,
            "user_credentials" to payuBizparams.userCredentials, "sdk_platform" to payuBizparams.sdkPlatformData
        )
        // The mode's fields are added after the fixed ones, so they come last in the post.
        // optionPostData tests SavedCardOption before CardOption because a saved card is also a
        // CardOption (it is passed to cardPg); with the order reversed, a saved card would post
        // the card-number fields instead of its token.
        postData.putAll(optionPostData(paymentOption))
        // The map keeps insertion order, and each value is encoded as UTF-8 form data. For
        // example, a first name of "A B" is sent as firstname=A+B.
        payuConfig.setData(postData.entries.filter { it.value != null }
            .joinToString("&") { "${it.key}=${URLEncoder.encode(it.value, "UTF-8")}" })
        // The browser gets the encoded post through payuConfig and the listener for the outcome.
        CustomBrowserLauncher().launchBrowser(context!!, paymentOption!!, listener, payuConfig, toolbar, apiLayer.checkoutProConfig)
    }

    /** pg and bankcode, and what the option's mode needs besides. */
    private fun optionPostData(option: PaymentOption?): Map<String, String?> = when (option) {
        is SavedCardOption -> cardPg(option) + mapOf("store_card_token" to option.cardToken, "ccvv" to option.cvv)
        is CardOption -> cardPg(option) + mapOf(
            "ccnum" to option.cardNumber, "ccname" to option.nameOnCard, "ccexpmon" to option.expiryMonth.toString(),
            "ccexpyr" to option.expiryYear.toString(), "ccvv" to option.cvv
        )
        is UPIOption -> if (paymentType == PaymentType.UPI_INTENT) {
            // An intent payment posts no vpa. The branch follows this request's paymentType, not
            // the option's own type.
            mapOf(PayUbizLayerConstants.BL_PG to "UPI", "bankcode" to "INTENT")
        } else {
            // Collect sends the VPA the user entered; a null vpa is dropped by the filter in
            // sendRequest.
            mapOf(PayUbizLayerConstants.BL_PG to "UPI", "bankcode" to "UPI", "vpa" to option.vpa)
        }
        else -> mapOf(
            PayUbizLayerConstants.BL_PG to option?.otherParams?.get(PayUbizLayerConstants.BL_PG) as? String,
            "bankcode" to option?.otherParams?.get(PayUbizLayerConstants.BL_BANK_CODE) as? String
        )
    }

    /**
     * The card type's name serves as both pg and bankcode, so a debit card posts
     * pg=DC&bankcode=DC. With no bin info it falls back to CC.
     */
    private fun cardPg(option: CardOption): Map<String, String?> {
        val pg = (option.cardBinInfo?.cardType ?: CardType.CC).name
        return mapOf(PayUbizLayerConstants.BL_PG to pg, "bankcode" to pg)
    }
}
