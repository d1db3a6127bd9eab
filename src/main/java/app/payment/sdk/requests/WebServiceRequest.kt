/*
 * Sends a single merchant web-service command and routes its answer. sendRequest packs the key,
 * command, var1 and hash into post data, then starts WebServiceTask with this object as its
 * listener. The task's onWebServiceResponse hands the answer to the subclass's onResult or
 * onError, and a failure to build the post goes straight to onError.
 */
package app.payment.sdk.requests

import app.payment.options.PayuBaseRequest
import com.payu.base.models.ErrorResponse
import com.payu.india.Interfaces.WebServiceApiListener
import com.payu.india.Model.MerchantWebService
import com.payu.india.Model.PayuConfig
import com.payu.india.Model.PayuResponse
import com.payu.india.PostParams.MerchantWebServicePostParams
import com.payu.india.Tasks.WebServiceTask
import com.payu.paymentparamhelper.PaymentParams
import org.json.JSONObject

/**
 * A web-service command with one answer: its var1 and hash go to the gateway, and the answer's result, or the
 * gateway's error, comes back to the subclass.
 */
abstract class WebServiceRequest(
    payuBizparams: PaymentParams,
    payuConfig: PayuConfig,
    listener: Any?
) : PayuBaseRequest(payuBizparams, payuConfig, listener), WebServiceApiListener {

    /** The var1 that the command's hash covers. */
    abstract fun getVar1(): String?

    abstract fun onResult(result: JSONObject)

    abstract fun onError(errorResponse: ErrorResponse)

    override fun sendRequest(hashValue: String?) {
        val merchantWebService = MerchantWebService()
        merchantWebService.key = payuBizparams.key
        merchantWebService.command = getCommand()
        merchantWebService.var1 = getVar1()
        merchantWebService.hash = hashValue
        val postData = MerchantWebServicePostParams(merchantWebService).merchantWebServicePostParams
        // A nonzero code means the post data could not be built. Its result then holds the
        // message, and nothing is sent.
        if (postData.code == 0) {
            payuConfig.setData(postData.result)
            WebServiceTask(this).execute(payuConfig)
        } else {
            onError(ErrorResponse().apply {
                errorMessage = postData.result
                errorCode = postData.code
            })
        }
    }

    override fun onWebServiceResponse(payuResponse: PayuResponse?) {
        val result = payuResponse?.result
        // Only a non-null result counts as success. Otherwise the response status's message and
        // code go to onError; both are null when the response itself is null.
        if (result != null) {
            onResult(result)
        } else {
            onError(ErrorResponse().apply {
                errorMessage = payuResponse?.responseStatus?.result
                errorCode = payuResponse?.responseStatus?.code
            })
        }
    }
}
