/*
 * Checks, under Robolectric, that both startPayment overloads link the layer to the merchant's
 * listener and that bad params make startCheckout throw with the expected text.
 */
package com.payu.checkoutpro

import com.payu.base.models.PaymentParams
import com.payu.checkoutpro.models.CheckoutProConfig
import com.payu.checkoutpro.utils.PayUbizLayerConstants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartCheckoutTest {

    @Test
    fun bothOverloadsConnectTheLayerToTheMerchantListener() {
        // null takes the three-argument overload, a default config the four-argument one.
        for (config in listOf(null, CheckoutProConfig())) {
            val listener = MerchantListener()
            startCheckout(newActivity(), listener, config = config).fetchPaymentOptions(OptionsListener())
            // Expects fetching options to ask this listener first for the payment-details hash;
            // first() throws if no hash was asked for.
            assertEquals(PayUbizLayerConstants.BL_PAYMENT_RELATED_DETAILS_FOR_MOBILE_SDK, listener.hashNames.first())
        }
    }

    @Test
    fun badParamsThrowTheirOwnMessages() {
        fun messageFor(params: PaymentParams) =
            assertThrows(RuntimeException::class.java) { startCheckout(newActivity(), MerchantListener(), params) }.message
        // A blank key is expected to count as missing.
        assertEquals("Mandatory param key is missing", messageFor(merchantParams(" ")))
        assertEquals(" Amount should be a Double value example 5.00", messageFor(merchantParams().apply { amount = "abc" }))
        // The null pair overrides the default surl entry.
        assertEquals("Mandatory param surl is missing", messageFor(merchantParams(MERCHANT_KEY, "surl" to null)))
        assertEquals(
            "surl should be something like https://shop.example/txnstatus",
            messageFor(merchantParams(MERCHANT_KEY, "surl" to "not a url"))
        )
    }
}
