// Stand-in for the checkout's shared models (com.payu.base.models): only the members this library uses.
package com.payu.base.models

import android.app.Activity
import com.payu.base.listeners.BaseTransactionListener
import com.payu.base.listeners.OnCardBinInfoListener
import com.payu.base.listeners.OnFetchImageListener
import com.payu.base.listeners.OnFetchPaymentOptionsListener
import com.payu.base.listeners.VerifyServiceListener

/** What the merchant's app hands to checkout; everything but the listed fields goes in additionalParams. */
class PaymentParams {
    var key: String? = null
    var amount: String? = null
    var productInfo: String? = null
    var transactionId: String? = null
    var phone: String? = null
    var isProduction: Boolean = false
    var additionalParams: HashMap<String, Any?>? = null
}

open class BaseConfig {
    var checkoutOptionsList: ArrayList<PaymentMode>? = null
    var orderDetails: Map<String, String>? = null
}

/** The api layer that the checkout UI drives. */
abstract class BaseApiLayer(val paymentParams: PaymentParams, checkoutProConfig: BaseConfig) {
    abstract fun connectListener(context: Activity, baseTransactionListener: BaseTransactionListener)
    abstract fun fetchPaymentOptions(onFetchPaymentOptionsListener: OnFetchPaymentOptionsListener)
    abstract fun makePayment(paymentModel: PaymentModel, toolbar: PayuToolbar)
    abstract fun getCardBinInfo(cardBin: String, onCardBinInfoListener: OnCardBinInfoListener)
    abstract fun getImageForPaymentOption(imageParam: ImageParam, onFetchImageListener: OnFetchImageListener)
    abstract fun verifyEligibilityAPI(paymentOption: PaymentOption, verifyServiceListener: VerifyServiceListener)
}

enum class PaymentType { CARD, NB, UPI, UPI_INTENT, WALLET, EMI, L1_OPTION }

enum class CardType { CC, DC }

enum class CardScheme { VISA, MAST, MAES, AMEX, RUPAY, DINR, JCB }

/** The step that collects what the chosen option still lacks. */
enum class PaymentFlowState { MOBILE_NUMBER, VPA }

open class PaymentOption {
    var paymentType: PaymentType? = null
    var bankName: String = ""
    var isBankDown: Boolean = false
    var otherParams: HashMap<String, Any?>? = null
}

open class CardOption : PaymentOption() {
    var cardBinInfo: CardBinInfo? = null
    var cardNumber: String? = null
    var nameOnCard: String? = null
    var expiryMonth: Int = 0
    var expiryYear: Int = 0
    var cvv: String? = null
}

class SavedCardOption : CardOption() {
    var cardToken: String? = null
}

class UPIOption : PaymentOption() {
    var packageName: String = ""
    var vpa: String? = null
}

class WalletOption : PaymentOption() {
    var phoneNumber: String? = null
}

/** A group of options; two modes are the same entry when their type and paymentId match. */
class PaymentMode() {
    var name: String? = null
    var type: PaymentType? = null
    var paymentId: String? = null
    var optionDetail: ArrayList<PaymentOption>? = null
    var l1OptionSubText: String? = null

    constructor(type: PaymentType, paymentId: String? = null) : this() {
        this.type = type
        this.paymentId = paymentId
    }

    override fun equals(other: Any?) = other is PaymentMode && other.type == type && other.paymentId == paymentId

    override fun hashCode() = 31 * type.hashCode() + paymentId.hashCode()
}

class CardBinInfo {
    var cardType: CardType? = null
    var cardScheme: CardScheme? = null
    var issuingBank: String? = null
    private var domestic = false

    fun isDomestic() = domestic

    fun setDomestic(domestic: Boolean) {
        this.domestic = domestic
    }
}

class ErrorResponse {
    var errorMessage: String? = null
    var errorCode: Int? = null
}

class ImageParam(val paymentOption: PaymentOption, val isCardScheme: Boolean, val defaultDrawable: Int)

class PaymentModel(val paymentOption: PaymentOption?) {
    private var flowState: PaymentFlowState? = null

    fun getPaymentFlowState() = flowState

    fun setPaymentFlowState(state: PaymentFlowState) {
        flowState = state
    }
}

class PayuToolbar(val title: String, val textColor: Int, val bgColor: Int)
