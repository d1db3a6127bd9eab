/*
 * Checks that getCardBinInfo reports a known bin as a domestic credit card with its issuing bank,
 * and an unknown bin as an error. Both answers are collected in call order and compared only after
 * the second call, so the test relies on both arriving before it returns.
 */
package com.payu.checkoutpro

import com.payu.base.listeners.OnCardBinInfoListener
import com.payu.base.models.CardBinInfo
import com.payu.base.models.CardScheme
import com.payu.base.models.CardType
import com.payu.base.models.ErrorResponse
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CardBinInfoTest {

    @Test
    fun aKnownBinGivesItsInfoAndAnUnknownBinAnError() {
        val answers = ArrayList<String>()
        val listener = object : OnCardBinInfoListener {
            override fun onCardBinInfo(cardBinInfo: CardBinInfo) {
                // Runs only for a bin that resolves; an unknown bin reaches onError instead.
                assertEquals(CardType.CC, cardBinInfo.cardType)
                assertEquals(CardScheme.MAST, cardBinInfo.cardScheme)
                answers.add("domestic=${cardBinInfo.isDomestic()} ${cardBinInfo.issuingBank}")
            }

            override fun onError(errorResponse: ErrorResponse) {
                answers.add("error ${errorResponse.errorMessage}")
            }
        }
        val apiLayer = startCheckout(newActivity(), MerchantListener())
        apiLayer.getCardBinInfo("512345", listener)
        apiLayer.getCardBinInfo("400000", listener)
        assertEquals(listOf("domestic=true ICICI Bank", "error Unknown card bin"), answers)
    }
}
