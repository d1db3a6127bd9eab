/*
 * Asks the gateway for one card bin's details and hands them to the listener as a CardBinInfo, or
 * passes on the gateway's error. WebServiceRequest sends the command with the bin as var1, then
 * calls onResult or onError when the answer comes back.
 */
package app.payment.sdk.requests

import app.payment.sdk.utils.PaymentOptionBuilder
import com.payu.base.listeners.OnCardBinInfoListener
import com.payu.base.models.CardBinInfo
import com.payu.base.models.ErrorResponse
import com.payu.checkoutpro.utils.PayUbizLayerConstants
import com.payu.india.Model.PayuConfig
import com.payu.paymentparamhelper.PaymentParams
import org.json.JSONObject

/** Looks up the card bin in payuBizparams: its type, scheme, domestic flag and issuing bank. */
class CardBinInfoRequest(
    payuBizparams: PaymentParams,
    payuConfig: PayuConfig,
    private val listener: OnCardBinInfoListener
) : WebServiceRequest(payuBizparams, payuConfig, listener) {

    override fun getCommand(): String = PayUbizLayerConstants.BL_CARD_BIN_INFO

    /**
     * The hash string takes its var1 from additionalParams under the card-bin key, so that entry
     * and this bin must agree.
     */
    override fun getVar1(): String? = payuBizparams.cardBin

    override fun onResult(result: JSONObject) {
        val cardBinInfo = CardBinInfo()
        // A missing key reads as an empty string, which matches no enum name, so cardType and
        // cardScheme become null and isDomestic false.
        cardBinInfo.cardType = PaymentOptionBuilder.getCardType(result.optString("cardType"))
        cardBinInfo.cardScheme = PaymentOptionBuilder.getCardScheme(result.optString("cardScheme"))
        cardBinInfo.setDomestic(result.optBoolean("isDomestic"))
        cardBinInfo.issuingBank = result.optString("issuingBank")
        listener.onCardBinInfo(cardBinInfo)
    }

    override fun onError(errorResponse: ErrorResponse) = listener.onError(errorResponse)
}
