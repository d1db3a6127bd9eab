/*
 * Tests getImageForPaymentOption with five kinds of option: a card scheme, a net bank, a UPI app
 * marked as an L1 option, a UPI app that is not installed, and a wallet with no bank code. All
 * five go through one checkout, and the bitmaps are collected in call order.
 */
package com.payu.checkoutpro

import android.graphics.Bitmap
import app.payment.sdk.utils.PaymentOptionBuilder
import com.payu.base.listeners.OnFetchImageListener
import com.payu.base.models.CardType
import com.payu.base.models.ImageParam
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentType
import com.payu.base.models.UPIOption
import com.payu.checkoutpro.utils.PayUbizLayerConstants
import com.payu.india.Model.PaymentDetails
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ImageTest {

    @Test
    fun cardSchemesBanksAndUpiAppsGetImagesAndOptionsWithoutABankCodeNone() {
        val bitmaps = ArrayList<Bitmap>()
        val listener = object : OnFetchImageListener {
            override fun onImageGenerated(bitmap: Bitmap) {
                bitmaps.add(bitmap)
            }
        }
        // A card option whose scheme comes from the bank code in the JSON; it is requested as a
        // card scheme below.
        val visa = PaymentOptionBuilder.buildCardOption(PaymentDetails(JSONObject("""{"bankCode":"VISA","bankName":"Visa"}""")), CardType.CC)
        val hdfc = PaymentOptionBuilder.buildOption(PaymentOption(), PaymentType.NB, "HDFC Bank", "HDFB", "NB", false)
        val l1App = UPIOption().apply {
            paymentType = PaymentType.UPI
            otherParams = hashMapOf(PayUbizLayerConstants.BL_IS_L1_OPTION to true, PayUbizLayerConstants.BL_UPI_APP_NAME to "google_pay")
        }
        val notInstalled = UPIOption().apply { paymentType = PaymentType.UPI; packageName = "com.example.upi" }
        // It has no otherParams, so it has no bank code.
        val noBankCode = PaymentOption().apply { paymentType = PaymentType.WALLET }

        val apiLayer = startCheckout(newActivity(), MerchantListener())
        for ((option, isCardScheme) in listOf(visa to true, hdfc to false, l1App to false, notInstalled to false, noBankCode to false)) {
            apiLayer.getImageForPaymentOption(ImageParam(option, isCardScheme, R.drawable.ic_left_arrow), listener)
        }
        // Four of the five calls yield a 48x48 bitmap; by the test's name, the one without a bank
        // code gets none.
        assertEquals(List(4) { "48x48" }, bitmaps.map { "${it.width}x${it.height}" })
    }
}
