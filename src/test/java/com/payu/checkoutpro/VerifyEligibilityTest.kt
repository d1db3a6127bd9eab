/*
 * Checks the layer's eligibility answers for wallet numbers and UPI VPAs, each through a freshly
 * started checkout.
 */
package com.payu.checkoutpro

import com.payu.base.listeners.VerifyServiceListener
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentType
import com.payu.base.models.UPIOption
import com.payu.base.models.WalletOption
import com.payu.checkoutpro.utils.PayUbizLayerConstants
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VerifyEligibilityTest {

    /**
     * answer is read as soon as verifyEligibilityAPI returns, so only a callback made by then
     * counts; otherwise the initial value comes back and the assertion fails.
     */
    private fun verify(option: PaymentOption): String {
        var answer = ""
        startCheckout(newActivity(), MerchantListener()).verifyEligibilityAPI(option, object : VerifyServiceListener {
            override fun onVerifyResult(isValid: Boolean, message: String?) {
                // A null message prints as null, giving "true null".
                answer = "$isValid $message"
            }
        })
        return answer
    }

    /**
     * Only the type and phone number are set.
     */
    private fun olaMoney(number: String) = WalletOption().apply { paymentType = PaymentType.WALLET; phoneNumber = number }

    private fun vpa(address: String) = UPIOption().apply { paymentType = PaymentType.UPI; vpa = address }

    @Test
    fun registeredNumbersAndValidVpasPassAndOthersGetTheConstantsMessage() {
        assertEquals("true null", verify(olaMoney("9876543210")))
        assertEquals("false ${PayUbizLayerConstants.BL_OLA_MONEY_ELIGIBILITY_ERROR_MESSAGE}", verify(olaMoney("9000000000")))
        // A valid VPA is expected to bring back the payer's name as its message.
        assertEquals("true Asha Rao", verify(vpa("asha@okbank")))
        assertEquals("false ${PayUbizLayerConstants.BL_VALIDATE_VPA_ERROR_MESSAGE}", verify(vpa("nobody@okbank")))
    }
}
