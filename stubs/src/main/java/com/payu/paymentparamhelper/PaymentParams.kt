// Stand-in for the gateway client's payment-params helper: the fields that a request is built from.
package com.payu.paymentparamhelper

class PaymentParams {
    var key: String? = null
    var amount: String? = null
    var productInfo: String? = null
    var firstName: String? = null
    var email: String? = null
    var phone: String? = ""
    var surl: String? = null
    var furl: String? = null
    var notifyURL: String? = null
    var udf1: String? = null
    var udf2: String? = null
    var udf3: String? = null
    var udf4: String? = null
    var udf5: String? = null
    var txnId: String? = null
    var userCredentials: String? = null
    var sdkPlatformData: String? = null
    var cardBin: String? = null
}
