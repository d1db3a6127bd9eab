/*
 * Shared helpers for the checkout layer. The validators check merchant input. execute turns a
 * request into the string the merchant signs and hands it out through generateHash, after which
 * the request sends itself. The build and add methods turn the gateway's PayuResponse and the
 * installed UPI apps into PaymentOption objects grouped into PaymentMode entries, and getFlowState
 * tells whether a chosen option still needs user input before paying. Each option keeps its pg and
 * bank code in otherParams, which MakePaymentRequest later posts.
 */
package app.payment.sdk.utils

import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.Uri
import android.util.Patterns
import app.payment.options.PayuBaseRequest
import com.payu.base.listeners.BaseTransactionListener
import com.payu.base.models.CardBinInfo
import com.payu.base.models.CardOption
import com.payu.base.models.CardScheme
import com.payu.base.models.CardType
import com.payu.base.models.PaymentFlowState
import com.payu.base.models.PaymentMode
import com.payu.base.models.PaymentModel
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentParams
import com.payu.base.models.PaymentType
import com.payu.base.models.UPIOption
import com.payu.base.models.WalletOption
import com.payu.checkoutpro.utils.PayUbizLayerConstants
import com.payu.india.Model.PaymentDetails
import com.payu.india.Model.PayuResponse
import java.util.Locale

/**
 * Checks the merchant's params, asks the merchant for each request's hash, and builds the payment options
 * from the gateway's answers.
 */
object PaymentOptionBuilder {

    /**
     * Null, empty and whitespace-only text all fail.
     */
    fun isValidString(value: String?): Boolean = !value.isNullOrBlank()

    /**
     * Any text Kotlin parses as a Double passes, for example "499.00" or "1e3"; "499 INR" and null
     * fail.
     */
    fun isValidAmount(amount: String?): Boolean = amount?.toDoubleOrNull() != null

    /**
     * The whole string must match Android's web URL pattern; merely containing a URL is not
     * enough.
     */
    fun isValidUrl(url: String?): Boolean = url != null && Patterns.WEB_URL.matcher(url).matches()

    /**
     * Hands the merchant's listener the request's command and the string its hash covers, less the salt. The
     * merchant answers through the request's onHashGenerated, which sends it. Nothing is sent without a listener.
     */
    fun execute(paymentParams: PaymentParams, transactionListener: BaseTransactionListener?, request: PayuBaseRequest) {
        // The key, the credentials and the payment fields come from the request's own params. Only
        // the preset var1 values come from the merchant's paymentParams.
        val params = request.payuBizparams
        val command = request.getCommand()
        // The payment string is eleven fields joined by pipes, then six more pipes. With empty udf
        // fields it ends in the email followed by eleven pipes, and the merchant appends the salt.
        val hashString = if (command == PayUbizLayerConstants.BL_PAYMENT) {
            listOf(
                params.key, params.txnId, params.amount, params.productInfo, params.firstName, params.email,
                params.udf1, params.udf2, params.udf3, params.udf4, params.udf5
            ).joinToString("|") + "||||||"
        } else {
            // This var1 must equal what the request sends as var1, or the gateway rejects the
            // hash. For key K, command C and var1 V, the string is K|C|V|.
            val var1 = when (command) {
                PayUbizLayerConstants.BL_PAYMENT_RELATED_DETAILS_FOR_MOBILE_SDK -> params.userCredentials ?: PayUbizLayerConstants.BL_DEFAULT
                PayUbizLayerConstants.BL_VAS_FOR_MOBILE_SDK -> PayUbizLayerConstants.BL_DEFAULT
                PayUbizLayerConstants.BL_CARD_BIN_INFO -> paymentParams.additionalParams?.get(PayUbizLayerConstants.BL_CARD_BIN)
                else -> paymentParams.additionalParams?.get(command)
            }
            "${params.key}|$command|$var1|"
        }
        // With no listener nothing is asked and the request is never sent. The map carries the
        // command as the hash name.
        transactionListener?.generateHash(
            hashMapOf(PayUbizLayerConstants.BL_HASH_NAME to command, PayUbizLayerConstants.BL_HASH_STRING to hashString),
            request
        )
    }

    /**
     * Matches the enum name without regard to case, so "cc" gives CC. A null or unknown code gives
     * null.
     */
    fun getCardType(code: String?): CardType? = CardType.values().firstOrNull { it.name.equals(code, ignoreCase = true) }

    fun getCardScheme(code: String?): CardScheme? = CardScheme.values().firstOrNull { it.name.equals(code, ignoreCase = true) }

    fun buildCardOption(paymentDetails: PaymentDetails, cardType: CardType): CardOption {
        val cardOption = CardOption()
        cardOption.paymentType = PaymentType.CARD
        cardOption.bankName = paymentDetails.bankName
        cardOption.cardBinInfo = CardBinInfo().apply {
            this.cardType = cardType
            // The gateway's bankCode names the card scheme; a code that matches no CardScheme
            // leaves the scheme null.
            cardScheme = getCardScheme(paymentDetails.bankCode)
        }
        return cardOption
    }

    /** [key] is the option's pg, kept in otherParams beside its bank code. */
    fun <T : PaymentOption> buildOption(
        paymentOption: T, paymentType: PaymentType, bankName: String, bankCode: String, key: String, isBankDown: Boolean
    ): T {
        // Returns the same instance, so a WalletOption passed in comes back typed as WalletOption.
        paymentOption.paymentType = paymentType
        paymentOption.bankName = bankName
        paymentOption.isBankDown = isBankDown
        // Replaces any otherParams already set. MakePaymentRequest's fallback branch reads pg and
        // bank code back from here.
        paymentOption.otherParams = hashMapOf(PayUbizLayerConstants.BL_BANK_CODE to bankCode, PayUbizLayerConstants.BL_PG to key)
        return paymentOption
    }

    /** Adds the UPI mode: UPI collect when the merchant has it, then each installed UPI app when it has intent. */
    fun addUpiOptions(payuResponse: PayuResponse, context: Context, moreOptions: ArrayList<PaymentMode>) {
        val paymentOptions = ArrayList<PaymentOption>()
        // Collect goes in first, so the mode's list starts with it, followed by the intent apps in
        // the order the package manager returns them.
        if (payuResponse.isUpiAvailable) {
            paymentOptions.add(UPIOption().apply {
                paymentType = PaymentType.UPI
                bankName = "UPI ID"
            })
        }
        if (payuResponse.isUpiIntentAvailable) {
            upiApps(context).mapTo(paymentOptions) { upiIntentOption(context, it) }
        }
        // A mode with no options is left out entirely rather than added empty.
        if (paymentOptions.isNotEmpty()) {
            val paymentMode = PaymentMode(PaymentType.UPI)
            paymentMode.name = "UPI"
            paymentMode.optionDetail = paymentOptions
            paymentMode.l1OptionSubText = getL1OptionSubText(context, paymentMode, payuResponse, false)
            moreOptions.add(paymentMode)
        }
    }

    /**
     * Adds the config entry [paymentId] of [paymentType] as an L1_OPTION mode holding that one option: a net bank
     * or wallet code, or a UPI app's package name. Adds nothing when the merchant's answer lacks it.
     */
    fun addCheckoutOption(
        context: Context, paymentId: String, paymentType: PaymentType, payuResponse: PayuResponse, checkoutOptions: ArrayList<PaymentMode>
    ) {
        // Each branch yields null when nothing matches paymentId, and the elvis return then adds
        // nothing.
        val option = when (paymentType) {
            PaymentType.NB -> payuResponse.netBanks.firstOrNull { it.bankCode == paymentId }
                ?.let { buildOption(PaymentOption(), paymentType, it.bankName, it.bankCode, "NB", false) }
            PaymentType.WALLET -> payuResponse.cashCard.firstOrNull { it.bankCode == paymentId }
                ?.let { buildOption(WalletOption(), paymentType, it.bankName, it.bankCode, "CASH", false) }
            // An app qualifies only when UPI intent is enabled and an installed app's package
            // equals paymentId.
            PaymentType.UPI -> payuResponse.takeIf { it.isUpiIntentAvailable }?.let { upiApps(context) }
                ?.firstOrNull { it.activityInfo.packageName == paymentId }
                ?.let { upiIntentOption(context, it) }
                ?.apply {
                    // Overwrites otherParams with the L1 flag and an app name made from the label,
                    // so "My Pay App" becomes "my_pay_app".
                    otherParams = hashMapOf(
                        PayUbizLayerConstants.BL_IS_L1_OPTION to true,
                        PayUbizLayerConstants.BL_UPI_APP_NAME to bankName.lowercase(Locale.ROOT).replace(' ', '_')
                    )
                }
            else -> null
        } ?: return
        // The mode carries paymentId and holds the one option, whose name it takes.
        val paymentMode = PaymentMode(PaymentType.L1_OPTION, paymentId)
        paymentMode.name = option.bankName
        paymentMode.optionDetail = arrayListOf(option)
        checkoutOptions.add(paymentMode)
    }

    /** Up to three of the mode's option names; a card mode names the merchant's card schemes. */
    fun getL1OptionSubText(context: Context, paymentMode: PaymentMode, payuResponse: PayuResponse, isQuickOption: Boolean): String {
        // A card mode lists the merchant's credit entries then its debit entries, not the mode's
        // own options.
        val names = if (paymentMode.type == PaymentType.CARD) {
            (payuResponse.creditCard + payuResponse.debitCard).map { it.bankName }
        } else {
            paymentMode.optionDetail.orEmpty().map { it.bankName }
        }
        // Duplicates are removed first, then three names are kept, so A, B, A, C, D gives "A, B,
        // C". No names give an empty string.
        return names.distinct().take(3).joinToString(", ")
    }

    /** The state that collects what the option lacks: an OLAM wallet's mobile number or a UPI collect VPA. */
    fun getFlowState(paymentModel: PaymentModel): PaymentFlowState? {
        val option = paymentModel.paymentOption
        return when {
            // A null result means nothing is missing and payment can go ahead. Only the wallet
            // whose bank code is BL_OLAM asks for a number, and only while its phoneNumber is
            // blank.
            option is WalletOption && option.otherParams?.get(PayUbizLayerConstants.BL_BANK_CODE) == PayUbizLayerConstants.BL_OLAM &&
                option.phoneNumber.isNullOrBlank() -> PaymentFlowState.MOBILE_NUMBER
            // Intent options are excluded, since only collect needs a VPA.
            option is UPIOption && option.paymentType == PaymentType.UPI && option.vpa.isNullOrBlank() -> PaymentFlowState.VPA
            else -> null
        }
    }

    /**
     * Finds the apps that can handle a view intent for the UPI URI prefix; flags 0 adds no extra
     * match flags.
     */
    private fun upiApps(context: Context): List<ResolveInfo> = context.packageManager.queryIntentActivities(
        Intent(Intent.ACTION_VIEW, Uri.parse(PayUbizLayerConstants.UPI_INTENT_PREFIX)), 0
    )

    /**
     * bankName holds the app's display label, which addCheckoutOption turns into the app name.
     */
    private fun upiIntentOption(context: Context, app: ResolveInfo) = UPIOption().apply {
        paymentType = PaymentType.UPI_INTENT
        bankName = app.loadLabel(context.packageManager).toString()
        packageName = app.activityInfo.packageName
    }
}
