package app.payment.options

import android.text.TextUtils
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

  /** Sends the request with the hash that the map holds under its command; a missing or empty hash sends nothing. */
  override fun onHashGenerated(map: HashMap<String, String?>) {
    if (!TextUtils.isEmpty(map[getCommand()])) {
      sendRequest(map[getCommand()]);
    }
  }
}
