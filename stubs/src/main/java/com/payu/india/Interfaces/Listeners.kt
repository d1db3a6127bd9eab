// Stand-in for the gateway client's task listeners.
package com.payu.india.Interfaces

import com.payu.india.Model.PayuResponse

interface PaymentRelatedDetailsListener {
    fun onPaymentRelatedDetailsResponse(payuResponse: PayuResponse?)
}

interface ValueAddedServiceApiListener {
    fun onValueAddedServiceApiResponse(valueAddedServiceResponse: PayuResponse?)
}

/** For the single-answer commands: card bin, eligibility and VPA checks. */
interface WebServiceApiListener {
    fun onWebServiceResponse(payuResponse: PayuResponse?)
}
