/*
 * Validates the merchant's payment parameters once, at construction, and copies them into an SDK
 * PaymentParams object and a PayuConfig that every request built here shares. Each operation wraps
 * those two objects in a request and sends it through executeRequest or straight to
 * PaymentOptionBuilder.execute: payment options, payment, card BIN lookup, VAS info and
 * eligibility checks. connectListener supplies the transaction listener and can replace the
 * Activity, and until it is called requests receive a null listener. Some calls change
 * sdkPaymentParams (card BIN, wallet phone) and paymentParams.additionalParams, so later requests
 * carry those values. Images for payment options come from AssetManager through small callbacks
 * that forward the bitmap.
 */
package com.payu.checkoutpro.layers

import android.app.Activity

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.toBitmap

import app.payment.options.PayuBaseRequest
import app.payment.sdk.requests.CardBinInfoRequest
import app.payment.sdk.requests.MakePaymentRequest
import app.payment.options.PaymentRelatedDetailsRequest
import app.payment.options.VasOptionsRequest
import app.payment.sdk.requests.VerifyEligibilityRequest

import app.payment.sdk.utils.PaymentOptionBuilder

import com.payu.assetprovider.AssetManager
import com.payu.base.listeners.BaseTransactionListener
import com.payu.base.listeners.OnCardBinInfoListener
import com.payu.base.listeners.OnFetchImageListener
import com.payu.base.listeners.OnFetchPaymentOptionsListener
import com.payu.base.listeners.VerifyServiceListener
import com.payu.base.models.BaseApiLayer
import com.payu.base.models.CardOption
import com.payu.base.models.ImageParam
import com.payu.base.models.PaymentModel
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentType
import com.payu.base.models.PayuToolbar
import com.payu.base.models.UPIOption
import com.payu.base.models.WalletOption
import com.payu.checkoutpro.models.CheckoutProConfig
import com.payu.india.Model.PayuConfig
import com.payu.india.Model.PayuResponse
import com.payu.india.Payu.Payu
import com.payu.paymentparamhelper.PaymentParams
import com.payu.base.models.PaymentParams as PaymentModelParams

import java.util.Locale

import org.json.JSONArray
import org.json.JSONObject

/** API layer for the API calls, all the parameters and configurations required for API call are
 * configured here*/
class PayUbizApiLayer(
  var context: Activity,
  paymentParams: PaymentModelParams,
  var checkoutProConfig: CheckoutProConfig
) : BaseApiLayer(paymentParams = paymentParams, checkoutProConfig = checkoutProConfig) {

    /**
     * Secondary constructor for callers without a config; it uses a default CheckoutProConfig, so
     * showCbToolbar takes whatever default that class gives.
     */
    constructor(context: Activity, paymentParams: PaymentModelParams) :
        this(context, paymentParams, CheckoutProConfig())

    /*
    * PaymentParams class having required parameters for API call,
    * some of this parameters are configured based on user interaction, rest are same for each
    * user.
    * */
    private val sdkPaymentParams: PaymentParams
    /*
 * PayuConfig class having configuration like environment, which is required while
 * making API call
 * */
    private val payuConfig: PayuConfig

    /**
     * Checks run in a fixed order and the first failure throws a RuntimeException, so no instance
     * is built from incomplete params; a missing key, for example, is reported even when the
     * amount is also invalid.
     */
    init {
        // Called first, before any check can throw, with the Activity handed to the constructor.
        Payu.setInstance(context)

        val params = PaymentParams()
        // Comparing with true means that any result other than true takes the throwing branch.
        if (PaymentOptionBuilder.isValidString(paymentParams.key) == true) {
            params.key = paymentParams.key
        } else {
            throw RuntimeException("Mandatory param key is missing")
        }


        if (PaymentOptionBuilder.isValidAmount(paymentParams.amount) == true) {
            params.amount = paymentParams.amount
        } else {
            throw RuntimeException(" Amount should be a Double value example 5.00")
        }

        if (PaymentOptionBuilder.isValidString(paymentParams.productInfo) == true) {
            params.productInfo = paymentParams.productInfo
        } else {
            throw RuntimeException("Mandatory param product info is missing")
        }

        // first_name must be present as a String; a missing key, a null additionalParams map or a
        // value of another type all reach the throw through the safe cast.
        params.firstName = paymentParams.additionalParams?.get("first_name") as? String
            ?: throw RuntimeException("Mandatory param firstname is missing")

        params.email = paymentParams.additionalParams?.get("email") as? String
            ?: throw RuntimeException("Mandatory param email is missing")


        // surl has two checks: a null or invalid string is reported as missing, while a string
        // that passes isValidString but fails isValidUrl gets the format message.
        val surl = paymentParams.additionalParams?.get("surl") as? String
        if (surl != null && PaymentOptionBuilder.isValidString(surl) == true) {
            if (PaymentOptionBuilder.isValidUrl(surl) == true) {
                params.surl = surl
            } else {
                throw RuntimeException("surl should be something like https://shop.example/txnstatus")
            }
        } else {
            throw RuntimeException("Mandatory param surl is missing")
        }


        // The same two-step check as for surl, applied to furl.
        val furl = paymentParams.additionalParams?.get("furl") as? String
        if (furl != null && PaymentOptionBuilder.isValidString(furl) == true) {
            if (PaymentOptionBuilder.isValidUrl(furl) == true) {
                params.furl = furl
            } else {
                throw RuntimeException("furl should be something like https://shop.example/txnstatus")
            }
        } else {
            throw RuntimeException("Mandatory param furl is missing")
        }

        // Each of udf1 to udf5 must be a String, but isValidString is not applied, so an empty
        // string is accepted while an absent key or a non-String value throws.
        params.udf1 = paymentParams.additionalParams?.get("udf1") as? String ?: throw RuntimeException(
            "UDF1 should not be null, it can be empty or string"
        )
        params.udf2 = paymentParams.additionalParams?.get("udf2")as? String ?: throw RuntimeException(
            "UDF2 should not be null, it can be empty or string"
        )
        params.udf3 = paymentParams.additionalParams?.get("udf3")as? String ?: throw RuntimeException(
            "UDF3 should not be null, it can be empty or string"
        )
        params.udf4 = paymentParams.additionalParams?.get("udf4")as? String ?: throw RuntimeException(
            "UDF4 should not be null, it can be empty or string"
        )
        params.udf5 = paymentParams.additionalParams?.get("udf5")as? String ?: throw RuntimeException(
            "UDF5 should not be null, it can be empty or string"
        )


        // Phone is optional and is only copied when set; verifyEligibilityAPI overwrites it later
        // for wallet options.
        if (paymentParams.phone != null) {
            params.phone = paymentParams.phone
        }

        // txnId is checked after the udf fields, so a missing udf is reported before a missing
        // txnid.
        if (PaymentOptionBuilder.isValidString(paymentParams.transactionId) == true) {
            params.txnId = paymentParams.transactionId
        } else {
            throw RuntimeException("Mandatory param txnid is missing")
        }

        // notifyURL always equals the validated surl; userCredentials is optional and stays null
        // when absent or not a String.
        params.notifyURL = params.surl
        params.userCredentials = paymentParams.additionalParams?.get("user_credential") as? String

        /*
        * Application data passed with the request in sdkPlatformData, which can be used for analytics.
        * It is a JSON array with the name, platform and version of the SDK.
        * */
        val analyticsJsonArray = JSONArray()
        // A single object holding name, platform and version goes into a one-element array, whose
        // JSON text is stored as sdkPlatformData.
        val analyticsJsonObject = JSONObject()

        analyticsJsonObject.put("name", "PayUCheckoutPro")
        analyticsJsonObject.put("platform", "android")
        analyticsJsonObject.put("version", "1.0")

        analyticsJsonArray.put(analyticsJsonObject)
        params.sdkPlatformData = analyticsJsonArray.toString()
        // The validated params become the shared sdkPaymentParams that every request built in this
        // class receives.
        this.sdkPaymentParams = params
        val payuConfig = PayuConfig()

        // 0 is production, 2 is staging
        if (paymentParams.isProduction) {
            payuConfig.environment = 0
        } else {
            payuConfig.environment = 2
        }
        this.payuConfig = payuConfig
    }

    /**
     * Listeners for API call from the SDK
     * */
    private var transactionListener: BaseTransactionListener? = null

    /**
     * Stores the listener that makePayment, executeRequest and verifyEligibilityAPI pass on, and
     * replaces the Activity so that requests and image lookups made afterwards use the new one;
     * calls made before this pass a null listener.
     */
    override fun connectListener(
        context: Activity,
        baseTransactionListener: BaseTransactionListener
    ) {
        this.transactionListener = baseTransactionListener
        this.context = context
    }

    /*
     * Fetch Payment Options.
     * */
    override fun fetchPaymentOptions(onFetchPaymentOptionsListener: OnFetchPaymentOptionsListener) {
        // Goes through executeRequest, so a hash stored in additionalParams under this request's
        // command name is used directly.
        executeRequest(
            PaymentRelatedDetailsRequest(
                sdkPaymentParams,
                payuConfig,
                onFetchPaymentOptionsListener,
                this
            )
        )
    }

    /**
     * Moves to the next flow state when there is one, else makes the payment
     * */
    override fun makePayment(paymentModel: PaymentModel, toolbar: PayuToolbar) {
        // When PaymentOptionBuilder reports a next flow state, it is stored on the model and
        // handed to loadNextState, and the method returns without building any request; if no
        // listener is connected, nothing further happens.
        val flowState = PaymentOptionBuilder.getFlowState(paymentModel)
        flowState?.let {
            paymentModel.setPaymentFlowState(it)
            transactionListener?.loadNextState(paymentModel)
            return
        }
        // The request gets the shared params, config and listener; context, payment type and
        // option are set after construction from the current Activity and the model.
        val makePaymentRequest =
            MakePaymentRequest(sdkPaymentParams, payuConfig, transactionListener, this)
        makePaymentRequest.context = context
        makePaymentRequest.paymentType = paymentModel.paymentOption?.paymentType
        makePaymentRequest.paymentOption = paymentModel.paymentOption
        // The toolbar is attached only when showCbToolbar is exactly true; false or null leave it
        // unset.
        if (checkoutProConfig.showCbToolbar == true) {
            makePaymentRequest.toolbar = toolbar
        }
        executeRequest(makePaymentRequest)
    }

    /*
 * CardBinInfo is fetched for the given card bin,
 * CardBinInfoListener will be used to handle the response
 * */
    override fun getCardBinInfo(
        cardBin: String,
        onCardBinInfoListener: OnCardBinInfoListener
    ) {
        // The BIN is written both into additionalParams under card_bin (skipped when that map is
        // null) and into the shared sdkPaymentParams, so later requests also carry the last BIN
        // looked up.
        paymentParams.additionalParams?.put("card_bin", cardBin)
        sdkPaymentParams.cardBin = cardBin
        executeRequest(CardBinInfoRequest(sdkPaymentParams, payuConfig, onCardBinInfoListener))
    }

    /*
 * Images are fetched through the AssetManager. For UPI apps without an image name, the icon of
 * the installed app is used, or the defaultDrawable when that fails
 * */
    override fun getImageForPaymentOption(
        imageParam: ImageParam,
        onFetchImageListener: OnFetchImageListener
    ) {
        // A card scheme image needs a CardOption with cardBinInfo and a scheme; a missing piece
        // throws NullPointerException, and a paymentOption of another type fails the cast.
        if (imageParam.isCardScheme) {
            val paymentOption = imageParam.paymentOption as CardOption
            val cardBinInfo = paymentOption.cardBinInfo
            if (cardBinInfo != null && cardBinInfo.cardScheme != null) {
                // The scheme name is lowercased with the default locale to form the asset name, so
                // a name ABC is requested as abc.
                val imageName = cardBinInfo.cardScheme?.name
                if (imageName != null) {
                    AssetManager.getInstance(context).get(
                        imageName.lowercase(
                            Locale.getDefault()
                        ),
                        imageParam.defaultDrawable,
                        CardSchemeImageCallback(onFetchImageListener)
                    )
                } else {
                    throw NullPointerException()
                }
            } else {
                throw NullPointerException()
            }
        } else {
            when (imageParam.paymentOption.paymentType) {
                PaymentType.UPI -> {
                    val paymentOption = imageParam.paymentOption as UPIOption
                    if (context == null) {
                        return
                    }
                    // An L1 option with a String upiAppName is fetched from AssetManager under
                    // that name exactly as given, without the lowercasing used on the card and
                    // bank paths.
                    val otherParams = imageParam.paymentOption.otherParams as? HashMap<String?, Any?>
                    if (otherParams != null && otherParams.containsKey("isL1Option") && otherParams.containsKey(
                            "upiAppName"
                        ) &&
                        otherParams["upiAppName"] as? String != null
                    ) {
                        AssetManager.getInstance(context).get(
                            otherParams["upiAppName"] as String,
                            imageParam.defaultDrawable,
                            UpiAppImageCallback(onFetchImageListener)
                        )
                    } else {
                        // Other UPI options use the installed app's icon; if that lookup throws,
                        // for example because the package is absent, the default drawable is
                        // converted instead.
                        val packageName = paymentOption.packageName
                        val bitmap = try {
                            context.applicationContext?.packageManager?.getApplicationIcon(
                                packageName
                            )
                                ?.toBitmap()
                        } catch (e: Exception) {
                            AppCompatResources.getDrawable(
                                context,
                                imageParam.defaultDrawable
                            )?.toBitmap()
                        }
                        // When no bitmap results, the listener is not called at all.
                        if (bitmap != null) {
                            onFetchImageListener.onImageGenerated(bitmap)
                        }
                    }
                }
                else -> {
                    // Every other payment type is looked up by its bankCode, lowercased as for
                    // card schemes; if otherParams holds no String bankCode, nothing is requested
                    // and the listener is never called.
                    if (imageParam.paymentOption.otherParams != null &&
                        (imageParam.paymentOption.otherParams as? HashMap<String?, Any?>)
                            ?.containsKey("bankCode") == true &&
                        (imageParam.paymentOption.otherParams as? HashMap<String?, Any?>)
                            ?.get("bankCode") != null
                    ) {
                        ((imageParam.paymentOption.otherParams as? HashMap<String?, Any?>)?.get("bankCode") as? String)?.let {
                            AssetManager.getInstance(context).get(
                                it.lowercase(Locale.getDefault()),
                                imageParam.defaultDrawable,
                                BankCodeImageCallback(onFetchImageListener)
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Looks up a precomputed hash in additionalParams, using the request's command name as the
     * key.
     */
    internal fun executeRequest(request: PayuBaseRequest) {

        val hashName = request.getCommand()
        var hash: String? = null
        val additionalParams = paymentParams.additionalParams

        if (additionalParams?.containsKey(hashName) == true) {
            // A value that is not a String becomes null here and is treated as having no hash.
            hash = additionalParams.get(hashName) as? String
        }


        /**
         * The request is sent directly when its hash is already in additionalParams,
         * else it goes through PaymentOptionBuilder
         */
        if (hash == null) {
            PaymentOptionBuilder.execute(paymentParams, transactionListener, request)
        } else {
            request.sendRequest(hash)
        }
    }

    /*
     * Fetches the VAS info for the given PayuResponse
     * */
    fun fetchVasApiInfo(
        onFetchPaymentOptionsListener: OnFetchPaymentOptionsListener,
        payuResponse: PayuResponse,
    ) {
        // Wraps the given PayuResponse with the shared params, config, listener and this layer in
        // a VasOptionsRequest sent through executeRequest.
        executeRequest(
            VasOptionsRequest(
                sdkPaymentParams,
                payuConfig,
                onFetchPaymentOptionsListener,
                payuResponse,
                this
            )
        )
    }

    /*
* Wallet Related eligibleApi required a mobile number, need to be passed in additionalParams
* */
    public override fun verifyEligibilityAPI(
        paymentOption: PaymentOption,
        verifyServiceListener: VerifyServiceListener
    ) {
        // The payment type is compared by reference; for wallets the option's number replaces the
        // phone on the shared sdkPaymentParams, so later payment requests carry it too.
        if (paymentOption.paymentType === PaymentType.WALLET) {

            sdkPaymentParams.phone = (paymentOption as WalletOption).phoneNumber

            if (paymentParams.additionalParams != null) {
                // Stores a JSON string under get_eligible_payment_options built from the shared
                // params: amount, txnid, trimmed mobile number and first name, a fixed bankCode
                // value, and empty email and last_name; nothing is stored when additionalParams is
                // null.
                paymentParams.additionalParams?.put(
                    "get_eligible_payment_options",
                    sdkPaymentParams.let {
                        JSONObject().apply {
                            put("amount", it.amount)
                            put("txnid", it.txnId)
                            put("mobile_number", it.phone.toString().trim())
                            put("first_name", it.firstName)
                            put("bankCode", "OLAM")
                            put("email", "")
                            put("last_name", "")
                        }.toString()
                    }
                )
            }

        } else if (paymentOption.paymentType === PaymentType.UPI) {
            // For UPI the option's VPA is stored under validateVPA; other payment types add
            // nothing before the request is built.
            paymentParams.additionalParams?.put("validateVPA", (paymentOption as UPIOption).vpa)

        }
        // The request gets the current Activity and then goes straight to
        // PaymentOptionBuilder.execute rather than executeRequest, so no stored hash is looked up
        // for it.
        val request = VerifyEligibilityRequest(
            paymentOption,
            sdkPaymentParams,
            payuConfig,
            verifyServiceListener
        )
        request.context = context
        PaymentOptionBuilder.execute(paymentParams, transactionListener, request)
    }
}
