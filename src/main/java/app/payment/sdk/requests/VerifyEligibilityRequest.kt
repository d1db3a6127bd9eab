/*
 * Runs one of two checks through WebServiceRequest, chosen by the option's payment type. A wallet
 * gets an eligibility check on the payer's mobile number; any other option is treated as a
 * UPIOption and gets its VPA validated. Success and failure both come back through the single
 * onVerifyResult call, with a message that is null, the payer's account name or a fixed error
 * text.
 */
package app.payment.sdk.requests

import android.app.Activity
import com.payu.base.listeners.VerifyServiceListener
import com.payu.base.models.ErrorResponse
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentType
import com.payu.base.models.UPIOption
import com.payu.checkoutpro.utils.PayUbizLayerConstants
import com.payu.india.Model.PayuConfig
import com.payu.paymentparamhelper.PaymentParams
import org.json.JSONObject

/**
 * Checks a wallet's mobile number (get_eligible_payment_options) or a UPI option's VPA (validateVPA). The listener
 * gets the result, or the check's error message.
 */
class VerifyEligibilityRequest(
    private val paymentOption: PaymentOption,
    payuBizparams: PaymentParams,
    payuConfig: PayuConfig,
    private val listener: VerifyServiceListener
) : WebServiceRequest(payuBizparams, payuConfig, listener) {

    var context: Activity? = null

    /**
     * Every other method branches on this. A non-wallet option must be a UPIOption, or getVar1's
     * cast throws.
     */
    private val isWallet get() = paymentOption.paymentType == PaymentType.WALLET

    override fun getCommand(): String =
        if (isWallet) PayUbizLayerConstants.OLA_MONEY_ELIGIBILITY else PayUbizLayerConstants.VPA_VALIDATION

    /** For a wallet, the same payload that verifyEligibilityAPI stores in additionalParams for the hash. */
    override fun getVar1(): String? = if (!isWallet) (paymentOption as UPIOption).vpa else JSONObject()
        .put("amount", payuBizparams.amount).put("txnid", payuBizparams.txnId)
        .put("mobile_number", payuBizparams.phone.toString().trim()).put("first_name", payuBizparams.firstName)
        .put("bankCode", PayUbizLayerConstants.BL_OLAM).put("email", "").put("last_name", "").toString()

    override fun onResult(result: JSONObject) {
        if (isWallet) {
            // Only the exact success status counts. Any other or missing status means ineligible
            // and gets the fixed wallet error message.
            val eligible = result.optString(PayUbizLayerConstants.BL_STATUS) == PayUbizLayerConstants.BL_SUCCESS
            listener.onVerifyResult(eligible, if (eligible) null else PayUbizLayerConstants.BL_OLA_MONEY_ELIGIBILITY_ERROR_MESSAGE)
        } else {
            // A missing flag reads as 0, so only an explicit 1 validates the VPA. On success the
            // message carries the payer's account name.
            val valid = result.optInt(PayUbizLayerConstants.BL_IS_VPA_VALID) == 1
            listener.onVerifyResult(
                valid,
                if (valid) result.optString(PayUbizLayerConstants.BL_PAYER_ACCOUNT_NAME) else PayUbizLayerConstants.BL_VALIDATE_VPA_ERROR_MESSAGE
            )
        }
    }

    /**
     * The gateway's own message and code are dropped, so the listener sees the same fixed text as
     * for a negative answer.
     */
    override fun onError(errorResponse: ErrorResponse) = listener.onVerifyResult(
        false,
        if (isWallet) PayUbizLayerConstants.BL_OLA_MONEY_ELIGIBILITY_ERROR_MESSAGE else PayUbizLayerConstants.BL_VALIDATE_VPA_ERROR_MESSAGE
    )
}
