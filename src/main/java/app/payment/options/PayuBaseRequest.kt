package app.payment.options

import com.payu.base.listeners.HashGenerationListener
import com.payu.india.Model.PayuConfig
import com.payu.paymentparamhelper.PaymentParams

/**
 * Subclasses send one command whose hash arrives through onHashGenerated; the listener argument is
 * not stored here.
 */
abstract class PayuBaseRequest : HashGenerationListener {
  val payuBizparams: PaymentParams;
  val payuConfig: PayuConfig;

  constructor(payuBizparams: PaymentParams, payuConfig: PayuConfig, listener: Any?) {
    this.payuBizparams = payuBizparams;
    this.payuConfig = payuConfig;
  }

  abstract fun getCommand(): String;

  abstract fun sendRequest(hashValue: String?);
}
