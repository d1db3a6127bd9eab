/*
 * Tests makePayment through the payment browser. It covers the outcome for an up and a down net
 * bank, the mode and bank code each option type posts, options that first need user input,
 * cancelling from the toolbar, and a key the gateway rejects. pay starts a fresh checkout per call
 * and idles the main looper, so events hold the outcome when pay returns.
 */
package com.payu.checkoutpro

import android.app.AlertDialog
import android.widget.ImageView
import android.widget.TextView
import app.payment.sdk.utils.PaymentOptionBuilder
import com.payu.base.models.CardBinInfo
import com.payu.base.models.CardOption
import com.payu.base.models.CardType
import com.payu.base.models.PaymentModel
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentType
import com.payu.base.models.PayuToolbar
import com.payu.base.models.UPIOption
import com.payu.base.models.WalletOption
import com.payu.checkoutpro.utils.PayUbizLayerConstants
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class MakePaymentTest {

    private val toolbar = PayuToolbar("Pay 499.00", 0xFFFFFFFF.toInt(), 0xFF1565C0.toInt())

    /**
     * Uses the bank code as the bank name too, with pg NB.
     */
    private fun netBank(bankCode: String) = PaymentOptionBuilder.buildOption(PaymentOption(), PaymentType.NB, bankCode, bankCode, "NB", false)

    private fun pay(option: PaymentOption, listener: MerchantListener = MerchantListener(), params: com.payu.base.models.PaymentParams = merchantParams()) =
        listener.also {
            startCheckout(newActivity(), it, params).makePayment(PaymentModel(option), toolbar)
            idleMainLooper()
        }

    /**
     * The response is a map whose payu-response entry is a JSON string holding the answer's mode
     * and bankcode.
     */
    private fun answer(listener: MerchantListener) =
        JSONObject((listener.response as Map<*, *>)[PayUbizLayerConstants.BL_PAYU_RESPONSE] as String)

    @Test
    fun netBankingSucceedsWhenTheBankIsUpAndFailsWhenItIsDown() {
        val up = pay(netBank("HDFB"))
        assertEquals(listOf("success"), up.events)
        assertEquals("HDFB", answer(up).getString("bankcode"))
        // The second bank code takes the same flow but ends in failure.
        assertEquals(listOf("failure"), pay(netBank("AXIB")).events)
    }

    @Test
    fun eachOptionPostsItsOwnModeAndBankCode() {
        val card = CardOption().apply {
            paymentType = PaymentType.CARD
            // Debit bin info makes cardPg post DC as both mode and bank code.
            cardBinInfo = CardBinInfo().apply { cardType = CardType.DC }
            cardNumber = "6071530000000000"
        }
        val intent = UPIOption().apply { paymentType = PaymentType.UPI_INTENT; packageName = "com.example.upi" }
        val wallet = PaymentOptionBuilder.buildOption(WalletOption(), PaymentType.WALLET, "Paytm", "PAYTM", "CASH", false)
        for ((option, expected) in listOf(card to "DC/DC", intent to "UPI/INTENT", wallet to "CASH/PAYTM")) {
            val answer = answer(pay(option))
            // Pairs the answer's mode with its bankcode, for example CASH and the wallet's code.
            assertEquals(expected, answer.getString("mode") + "/" + answer.getString("bankcode"))
        }
    }

    @Test
    fun missingDetailsLoadTheNextStateInsteadOfPaying() {
        val olaMoney = PaymentOptionBuilder.buildOption(WalletOption(), PaymentType.WALLET, "Ola Money", PayUbizLayerConstants.BL_OLAM, "CASH", false)
        val collect = UPIOption().apply { paymentType = PaymentType.UPI }
        // The wallet with code BL_OLAM and no phone number stops at the mobile-number state.
        assertEquals(listOf("next state MOBILE_NUMBER"), pay(olaMoney).events)
        val listener = pay(collect)
        assertEquals(listOf("next state VPA"), listener.events)
        // Stopping at a state happens before the merchant is asked for any hash.
        assertTrue(listener.hashNames.isEmpty())
    }

    @Test
    fun theToolbarBackArrowApprovedCancelsThePayment() {
        val activity = newActivity()
        val listener = MerchantListener()
        startCheckout(activity, listener).makePayment(PaymentModel(netBank("HDFB")), toolbar)

        assertEquals("Pay 499.00", activity.findViewById<TextView>(R.id.tvPayText).text)
        // The back arrow asks for confirmation, and the dialog's positive button confirms it.
        activity.findViewById<ImageView>(R.id.ivLeftArrow).performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Lets the cancellation reach the listener before events is checked.
        idleMainLooper()
        assertEquals(listOf("cancelled"), listener.events)
    }

    @Test
    fun aBrowserErrorReachesOnError() {
        // A key the gateway does not know comes back as an error carrying the gateway's message.
        assertEquals(listOf("error Invalid key"), pay(netBank("HDFB"), params = merchantParams("unknown-key")).events)
    }
}
