// Stand-in for the checkout's listener interfaces (com.payu.base.listeners): only the members this library calls.
package com.payu.base.listeners

import android.graphics.Bitmap
import com.payu.base.models.CardBinInfo
import com.payu.base.models.ErrorResponse
import com.payu.base.models.PaymentMode
import com.payu.base.models.PaymentModel

interface HashGenerationListener {
    /** [map] holds the command's name and its hash. */
    fun onHashGenerated(map: HashMap<String, String?>)
}

interface BaseTransactionListener {
    /** [map] holds hashName and hashString; the merchant appends its salt and answers through [hashGenerationListener]. */
    fun generateHash(map: HashMap<String, String?>, hashGenerationListener: HashGenerationListener)
    fun showProgressDialog(showDialog: Boolean)
    fun loadNextState(paymentModel: PaymentModel)
    fun onPaymentSuccess(response: Any)
    fun onPaymentFailed(response: Any)
    fun onTxnCancelled()
    fun onError(errorResponse: ErrorResponse)
}

interface OnFetchPaymentOptionsListener {
    fun showProgressDialog(showDialog: Boolean)
    fun onQuickOptionsFetched(quickOptions: ArrayList<PaymentMode>?, isSavedCards: Boolean)
    fun onMoreOptionsFetched(moreOptions: ArrayList<PaymentMode>)
    fun onError(errorResponse: ErrorResponse)
}

interface OnCardBinInfoListener {
    fun onCardBinInfo(cardBinInfo: CardBinInfo)
    fun onError(errorResponse: ErrorResponse)
}

interface OnFetchImageListener {
    fun onImageGenerated(bitmap: Bitmap)
}

interface VerifyServiceListener {
    /** [message] is the payer's name for a valid VPA, or the reason when [isValid] is false. */
    fun onVerifyResult(isValid: Boolean, message: String?)
}
