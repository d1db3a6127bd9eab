/*
 * Sends the VAS request for a merchant key and, when it answers, turns an earlier payment details
 * response into the option lists shown to the user. Hash generation feeds onHashGenerated, then
 * sendRequest builds the post data into payuConfig and runs ValueAddedServiceTask, whose callback
 * is onValueAddedServiceApiResponse. That callback builds quick options from stored cards and
 * takes only the net banking down status from the VAS response. It builds more options from the
 * configured checkout list merged with five default modes. It then hides the progress dialog and
 * reports both lists to the listener.
 */
package app.payment.options

import android.text.TextUtils
import com.payu.base.listeners.OnFetchPaymentOptionsListener
import com.payu.base.models.CardBinInfo
import com.payu.base.models.CardType
import com.payu.base.models.ErrorResponse
import com.payu.base.models.PaymentMode
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentType
import com.payu.base.models.SavedCardOption
import com.payu.base.models.WalletOption
import com.payu.checkoutpro.layers.PayUbizApiLayer
import com.payu.india.Interfaces.ValueAddedServiceApiListener
import com.payu.india.Model.MerchantWebService
import com.payu.india.Model.PayuConfig
import com.payu.india.Model.PayuResponse
import com.payu.india.PostParams.MerchantWebServicePostParams
import com.payu.india.Tasks.ValueAddedServiceTask
import com.payu.paymentparamhelper.PaymentParams
import app.payment.sdk.utils.PaymentOptionBuilder

//
// request for VAS api
//
internal class VasOptionsRequest(
        payuBizparams: PaymentParams,
        payuConfig: PayuConfig,
        listener: Any?,
        val paymentDetailsResponse: PayuResponse,
        val apiLayer: PayUbizApiLayer
) : PayuBaseRequest(payuBizparams, payuConfig, listener), ValueAddedServiceApiListener {


    /**
     * Set in init by casting the constructor argument; anything other than an
     * OnFetchPaymentOptionsListener, null included, fails the cast when the object is built.
     */
    val listener: OnFetchPaymentOptionsListener;

    init {
        this.listener = listener as OnFetchPaymentOptionsListener;
    }


    /**
     * should be called with hash value, always!
     */
    override fun sendRequest(hashValue: String?) {
        // The progress dialog is not shown here; it is hidden on the error path below and again
        // before the options are reported.
        val merchantWebService = MerchantWebService()
        merchantWebService.key = payuBizparams.key
        merchantWebService.command = getCommand()
        // All three variables are sent as the literal "default".
        merchantWebService.var1 = "default"
        merchantWebService.var2 = "default"
        merchantWebService.var3 = "default"
        merchantWebService.hash = hashValue

        // Make VAS Post Params
        val merchantWebServicePostParams = MerchantWebServicePostParams(merchantWebService)
        val vasPostData = merchantWebServicePostParams.merchantWebServicePostParams
        // A code of 0 means result holds the built post data; any other code means result holds an
        // error message, which is reported as an ErrorResponse.
        if (vasPostData.code == 0) {
            payuConfig.setData(vasPostData.result)
            // The task gets this object as its listener, so its result arrives in
            // onValueAddedServiceApiResponse.
            val vasTask = ValueAddedServiceTask(this)
            vasTask.execute(payuConfig)
        } else {
            val errorResponse = ErrorResponse()
            errorResponse.errorMessage = vasPostData.result
            listener.showProgressDialog(false)
            listener.onError(errorResponse)
        }

    }

    /**
     * get request type, always
     * @return
     */
    override fun getCommand(): String {
        return "vas_for_mobile_sdk";
    }

    override fun onHashGenerated(map: HashMap<String, String?>) {

        // The literal key equals getCommand's value, so only a non-empty hash for this command
        // sends the request.
        if (!TextUtils.isEmpty(map.get("vas_for_mobile_sdk"))) {
            sendRequest(map.get(getCommand()));
        }

    }

    override fun onValueAddedServiceApiResponse(valueAddedServiceResponse: PayuResponse?) {

        // Every option below comes from the payment details response given to the constructor; the
        // VAS response supplies only the net banking down status.
        val payuResponse = this.paymentDetailsResponse;

        var quickOptions: ArrayList<PaymentMode> ?= ArrayList()

        val storedCards = paymentDetailsResponse.storedCards;

        // With no stored cards the listener receives null for quick options rather than an empty
        // list.
        if (storedCards == null || storedCards.size == 0) {
            quickOptions = null
        } else {

            // Each stored card becomes its own CARD mode named after its issuing bank, holding one
            // SavedCardOption.
            for (ccDc in storedCards) {

                val paymentMode = PaymentMode()
                paymentMode.name = ccDc.issuingBank;
                paymentMode.type = PaymentType.CARD;

                val paymentOptions = ArrayList<PaymentOption>();

                val cardOption = SavedCardOption();
                cardOption.paymentType = PaymentType.CARD;

                cardOption.cardToken = ccDc.cardToken;
                cardOption.cardNumber = ccDc.maskedCardNumber;
                cardOption.bankName = ccDc.issuingBank;
                cardOption.nameOnCard = ccDc.nameOnCard;
                // Expiry month and year are parsed with toInt, so a non-numeric value throws
                // NumberFormatException.
                cardOption.expiryMonth = ccDc.expiryMonth.toInt();
                cardOption.expiryYear = ccDc.expiryYear.toInt();

                val cardBinInfo = CardBinInfo();
                cardBinInfo.cardType = PaymentOptionBuilder.getCardType(ccDc.cardMode);

                // Debit cards take their scheme from the card's cardType and all others from
                // cardBrand.
                if (cardBinInfo.cardType == CardType.DC) {
                    cardBinInfo.cardScheme = PaymentOptionBuilder.getCardScheme(ccDc.cardType);
                } else {
                    cardBinInfo.cardScheme = PaymentOptionBuilder.getCardScheme(ccDc.cardBrand);
                }

                // toBoolean yields true only for "true" in any letter case, so "TRUE" counts as
                // domestic while "yes" or "1" does not.
                cardBinInfo.setDomestic(ccDc.isDomestic!!.toBoolean());

                cardOption.cardBinInfo = cardBinInfo;

                paymentOptions.add(cardOption);

                paymentMode.optionDetail = paymentOptions;

                quickOptions?.add(paymentMode);
            }
        }

        //more options

        val applicationContext = apiLayer.context.applicationContext;
        // The down-status map is keyed by bank code and is read in the net banking branch below.
        val netBankDown = valueAddedServiceResponse?.getNetBankingDownStatus()!!;

        val configOptions = apiLayer.checkoutProConfig.checkoutOptionsList;


        // Fallback order when no checkout options are configured: CARD, NB, UPI, WALLET, EMI. EMI
        // has no case in the loop below, so it adds nothing to more options.
        var paymentModeList = ArrayList<PaymentMode>();

        val moreOptions = ArrayList<PaymentMode>();

        paymentModeList.add(PaymentMode(PaymentType.CARD));
        paymentModeList.add(PaymentMode(PaymentType.NB));
        paymentModeList.add(PaymentMode(PaymentType.UPI));
        paymentModeList.add(PaymentMode(PaymentType.WALLET));
        paymentModeList.add(PaymentMode(PaymentType.EMI));


        // A null or empty config list leaves the five defaults as the list to process.
        if (configOptions != null && configOptions.size != 0) {

            val mergedModes = ArrayList<PaymentMode>();

            for (paymentMode in configOptions) {

                // Config entries without a type are dropped.
                if (paymentMode.type == null) {
                    continue
                }

                // An entry without a paymentId is kept unchanged. An entry with one is expanded by
                // addCheckoutOption into mergedModes.
                if (paymentMode.paymentId == null || paymentMode.paymentId?.length == 0) {
                    // The config list does not have payment id, we will take it as it is.
                    mergedModes.add(paymentMode);
                    continue
                }

                PaymentOptionBuilder.addCheckoutOption(applicationContext, paymentMode.paymentId!!,
                        paymentMode.type!!, payuResponse, mergedModes);
            }

            // Defaults are appended after the configured entries, and only when mergedModes does
            // not already contain them, so configured modes keep their place at the front.
            for (defaultMode in paymentModeList) {
                if (!mergedModes.contains(defaultMode)) {
                    mergedModes.add(defaultMode)
                }
            }

            paymentModeList = ArrayList<PaymentMode>();
            val uniqueModes = ArrayList<PaymentMode>();

            // Remove duplicates
            val existingKeys = HashSet<Pair<PaymentType?, String?>>()
            for (checkoutMode in mergedModes) {
                val key = Pair(checkoutMode.type, checkoutMode.paymentId)
                // HashSet.add returns false for a key already seen, so the first mode with each
                // (type, paymentId) pair wins; two config entries that are both (NB, null) leave
                // only the first.
                if (existingKeys.add(key)) {
                    uniqueModes.add(checkoutMode)
                }
            }

            paymentModeList.addAll(uniqueModes)
        }

        for (checkoutMode in paymentModeList) {

            // Modes whose type is null are skipped.
            val checkoutType = checkoutMode.type ?: continue


            when (checkoutType) {
                PaymentType.L1_OPTION -> {

                    // L1 options are kept as the given object and only gain their subtext.
                    checkoutMode.l1OptionSubText = PaymentOptionBuilder.getL1OptionSubText(applicationContext, checkoutMode, payuResponse, false)
                    moreOptions.add(checkoutMode)

                }
                PaymentType.CARD -> {

                    // The configured CARD entry is not reused; a new mode is built holding every
                    // credit card option followed by every debit card option, and nothing is added
                    // when neither kind is available.
                    if (payuResponse.isCreditCardAvailable || payuResponse.isDebitCardAvailable) {

                        val paymentMode = PaymentMode()
                        paymentMode.name = "Cards (credit/debit)"
                        paymentMode.type = PaymentType.CARD

                        paymentMode.l1OptionSubText = PaymentOptionBuilder.getL1OptionSubText(applicationContext, paymentMode, payuResponse, false)

                        val paymentOptions = ArrayList<PaymentOption>()
                        if (payuResponse.isCreditCardAvailable) {
                            for (creditCard in payuResponse.creditCard) {
                                paymentOptions.add(PaymentOptionBuilder.buildCardOption(creditCard, CardType.CC))
                            }
                        }
                        if (payuResponse.isDebitCardAvailable) {
                            for (debitCard in payuResponse.debitCard) {
                                paymentOptions.add(PaymentOptionBuilder.buildCardOption(debitCard, CardType.DC))
                            }
                        }
                        paymentMode.optionDetail = paymentOptions
                        moreOptions.add(paymentMode)
                    }

                }
                PaymentType.UPI -> {

                    PaymentOptionBuilder.addUpiOptions(payuResponse, applicationContext, moreOptions)

                }
                PaymentType.NB -> {

                    // As in the card case, a new mode is built, and nothing is added when no net
                    // banks are available.
                    if (payuResponse.isNetBanksAvailable) {

                        val netBanksType = PaymentType.NB
                        val netBanksKey = "NB"

                        val paymentMode = PaymentMode()
                        paymentMode.name = "Net Banking"
                        paymentMode.type = netBanksType

                        val paymentOptions = ArrayList<PaymentOption>()
                        for (netBank in payuResponse.netBanks) {
                            var isBankDown: Boolean
                            if (netBanksType == PaymentType.NB) {
                                val status = netBankDown[netBank.bankCode]
                                // A bank counts as down only when the map holds a status other
                                // than 1: a missing code or status 1 means up, while status 0
                                // marks it down.
                                isBankDown = if (status == null || status.toInt() == 1) {
                                    false
                                } else {
                                    true
                                }
                            } else {
                                isBankDown = false
                            }

                            val option = PaymentOptionBuilder.buildOption(PaymentOption(), netBanksType, netBank.bankName, netBank.bankCode, netBanksKey, isBankDown)
                            paymentOptions.add(option)
                        }

                        paymentMode.optionDetail = paymentOptions
                        paymentMode.l1OptionSubText = PaymentOptionBuilder.getL1OptionSubText(applicationContext, paymentMode, payuResponse, false)
                        moreOptions.add(paymentMode)
                    }

                }
                PaymentType.WALLET -> {

                    if (payuResponse.isCashCardAvailable) {

                        val paymentMode = PaymentMode()
                        paymentMode.name = "Wallet"
                        paymentMode.type = PaymentType.WALLET

                        val paymentOptions = ArrayList<PaymentOption>()
                        // Wallet entries with these bank codes are left out of the list.
                        val bankCodesToRemove = listOf("PPINTENT", "PPINAPP", "PPSDKLES")

                        for (mobileWallet in payuResponse.cashCard) {

                            if (bankCodesToRemove.contains(mobileWallet.bankCode)) {
                                continue
                            }

                            // Wallet options use the key "CASH" and are never marked down.
                            val option = PaymentOptionBuilder.buildOption(WalletOption(), PaymentType.WALLET, mobileWallet.bankName, mobileWallet.bankCode, "CASH", false)
                            paymentOptions.add(option)
                        }

                        paymentMode.optionDetail = paymentOptions
                        paymentMode.l1OptionSubText = PaymentOptionBuilder.getL1OptionSubText(applicationContext, paymentMode, payuResponse, false)
                        moreOptions.add(paymentMode)
                    }

                }
                else -> {
                }
            }
        }

        // The dialog is hidden before results are delivered; quick options, possibly null, go out
        // before more options.
        listener.showProgressDialog(false)
        listener.onQuickOptionsFetched(quickOptions, false)
        listener.onMoreOptionsFetched(moreOptions)
    }
}
