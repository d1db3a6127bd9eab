/*
 * Fetches payment related details for a merchant key and passes a successful result to the API
 * layer's VAS step. Hash generation calls onHashGenerated, which passes the hash for this command
 * to sendRequest. sendRequest builds the post data, stores it in payuConfig and runs
 * GetPaymentRelatedDetailsTask, whose callback is onPaymentRelatedDetailsResponse. Every failure
 * path hides the progress dialog and reports an ErrorResponse to the listener.
 */
package app.payment.options

import android.text.TextUtils
import com.payu.base.listeners.OnFetchPaymentOptionsListener
import com.payu.base.models.ErrorResponse
import com.payu.checkoutpro.layers.PayUbizApiLayer
import com.payu.india.Interfaces.PaymentRelatedDetailsListener
import com.payu.india.Model.MerchantWebService
import com.payu.india.Model.PayuConfig
import com.payu.india.Model.PayuResponse
import com.payu.india.PostParams.MerchantWebServicePostParams
import com.payu.india.Tasks.GetPaymentRelatedDetailsTask
import com.payu.paymentparamhelper.PaymentParams

class PaymentRelatedDetailsRequest(
        payuBizparams: PaymentParams,
        payuConfig: PayuConfig,
        listener: Any?,
        payUbizApiLayer: PayUbizApiLayer
) : PayuBaseRequest(payuBizparams, payuConfig, listener), PaymentRelatedDetailsListener {

    var listener: OnFetchPaymentOptionsListener?;
    var apiLayer : PayUbizApiLayer? = null;

    init {
        // The listener argument must be an OnFetchPaymentOptionsListener; any other value, null
        // included, fails this cast when the object is built.
        this.listener = listener as OnFetchPaymentOptionsListener;
        this.apiLayer = payUbizApiLayer;
    }

    /**
     * should be called with hash value, always!
     */
    override fun sendRequest(hashValue: String?) {
        listener?.showProgressDialog(true)
        val merchantWebService = MerchantWebService()
        merchantWebService.key = payuBizparams.key
        merchantWebService.command = getCommand()
        // A null userCredentials is sent as the literal "default".
        merchantWebService.var1 = payuBizparams.userCredentials ?: "default"
        merchantWebService.hash = hashValue

        // Make Payment Related Details Post Params
        val merchantWebServicePostParams = MerchantWebServicePostParams(merchantWebService)
        val paymentRelatedDetailsPostData = merchantWebServicePostParams.merchantWebServicePostParams
        // A code of 0 means result holds the built post data; any other code means result holds an
        // error message.
        if (paymentRelatedDetailsPostData.code == 0) {
            payuConfig.setData(paymentRelatedDetailsPostData.result)
            // The task gets this object as its listener, so its result comes back through
            // onPaymentRelatedDetailsResponse.
            val getPaymentRelatedDetailsTask = GetPaymentRelatedDetailsTask(this)
            getPaymentRelatedDetailsTask.execute(payuConfig)
        } else {
            val errorResponse = ErrorResponse()
            errorResponse.errorMessage = paymentRelatedDetailsPostData.result
            listener?.showProgressDialog(false)
            listener?.onError(errorResponse)
        }

    }

    /**
     * get request type, always
     * @return
     */
    override fun getCommand(): String {
        return "payment_related_details_for_mobile_sdk";
    }

    override fun onPaymentRelatedDetailsResponse(payuResponse: PayuResponse?) {
        when {
            // The status is compared ignoring case, so "success" also passes; a null response or
            // status falls to the error branch.
            payuResponse?.responseStatus?.status.equals("SUCCESS", ignoreCase = true) -> {
                apiLayer?.fetchVasApiInfo(listener!!, payuResponse!!);
            }
            else -> {
                val errorResponse = ErrorResponse()

                errorResponse.errorMessage = payuResponse?.responseStatus?.result
                errorResponse.errorCode = payuResponse?.responseStatus?.code?.toInt()

                listener?.showProgressDialog(false)
                listener?.onError(errorResponse)
            }
        }
    }

    override fun onHashGenerated(map: HashMap<String, String?>) {

        // The literal key equals what getCommand returns, so an absent or empty hash for this
        // command sends nothing.
        if (!TextUtils.isEmpty(map.get("payment_related_details_for_mobile_sdk"))) {
            sendRequest(map.get(getCommand()));
        }
    }
}
