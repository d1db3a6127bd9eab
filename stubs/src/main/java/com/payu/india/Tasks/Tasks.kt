// Stand-in for the gateway client's tasks: each posts PayuConfig's data to the gateway stand-in and hands its answer on.
package com.payu.india.Tasks

import com.payu.gateway.GatewayServer
import com.payu.india.Interfaces.PaymentRelatedDetailsListener
import com.payu.india.Interfaces.ValueAddedServiceApiListener
import com.payu.india.Interfaces.WebServiceApiListener
import com.payu.india.Model.PayuConfig
import com.payu.india.Model.PayuResponse

abstract class PayuTask(private val onResponse: (PayuResponse?) -> Unit) {
    /**
     * Answers at once on the caller's thread, unlike the library's tasks, which run in the
     * background.
     */
    fun execute(payuConfig: PayuConfig) = onResponse(PayuResponse(GatewayServer.webService(payuConfig.data)))
}

class GetPaymentRelatedDetailsTask(listener: PaymentRelatedDetailsListener) :
    PayuTask(listener::onPaymentRelatedDetailsResponse)

class ValueAddedServiceTask(listener: ValueAddedServiceApiListener) : PayuTask(listener::onValueAddedServiceApiResponse)

class WebServiceTask(listener: WebServiceApiListener) : PayuTask(listener::onWebServiceResponse)
