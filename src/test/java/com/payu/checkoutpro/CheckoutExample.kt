/*
 * Prints a walk-through of the layer's public calls instead of asserting results: fetching
 * options, paying, bin lookups, eligibility checks and image loading. Later steps reuse the
 * options from step 2, so the steps must run in this order. The wallet option used for payment in
 * step 3 is then changed in place in step 5.
 */
package com.payu.checkoutpro

import android.graphics.Bitmap
import com.payu.base.listeners.OnCardBinInfoListener
import com.payu.base.listeners.OnFetchImageListener
import com.payu.base.listeners.VerifyServiceListener
import com.payu.base.models.CardBinInfo
import com.payu.base.models.ErrorResponse
import com.payu.base.models.ImageParam
import com.payu.base.models.PaymentMode
import com.payu.base.models.PaymentModel
import com.payu.base.models.PaymentType
import com.payu.base.models.PayuToolbar
import com.payu.base.models.SavedCardOption
import com.payu.base.models.UPIOption
import com.payu.base.models.WalletOption
import com.payu.checkoutpro.models.CheckoutProConfig
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A merchant's screen that starts checkout, then plays the checkout UI's part for each job and prints what comes
 * back. Run it with: mvn -q -B test -Dtest=CheckoutExample
 */
@RunWith(RobolectricTestRunner::class)
class CheckoutExample {

    @Test
    fun run() {
        // 1. Start checkout: the layer checks the params and the checkout UI connects it to the listener.
        val activity = newActivity()
        // Records the hash names, events and last response that later steps print.
        val listener = MerchantListener()
        // Puts one net bank first as an L1 option, ahead of the default modes.
        val config = CheckoutProConfig().apply { checkoutOptionsList = arrayListOf(PaymentMode(PaymentType.NB, "ICIB")) }
        val apiLayer = startCheckout(activity, listener, config = config)
        println("1. checkout started with ${apiLayer.javaClass.simpleName}")

        // 2. Fetch payment options.
        val options = OptionsListener()
        // The options listener keeps the quick and more options for the steps below.
        apiLayer.fetchPaymentOptions(options)
        println("2. hashes asked for: ${listener.hashNames}")
        // Each quick option holds one saved card, at index 0 of optionDetail.
        options.quickOptions?.forEach { mode -> println("   saved card ${(mode.optionDetail!![0] as SavedCardOption).cardNumber} (${mode.name})") }
        options.moreOptions?.forEach { mode ->
            println("   more ${mode.type} ${mode.name} (${mode.l1OptionSubText}): " +
                mode.optionDetail?.map { it.bankName + if (it.isBankDown) " [down]" else "" })
        }

        // 3. Make a payment by net banking, then choose an Ola Money wallet without a mobile number.
        val netBanking = options.moreOptions!!.first { it.type == PaymentType.NB }
        // This bank option is reused in step 6 for its image.
        val hdfc = netBanking.optionDetail!!.first { it.bankName == "HDFC Bank" }
        // 0xFFFFFFFF and 0xFF1565C0 are too large for Int, so Kotlin types them as Long; toInt
        // keeps their low 32 bits.
        apiLayer.makePayment(PaymentModel(hdfc), PayuToolbar("Pay 499.00", 0xFFFFFFFF.toInt(), 0xFF1565C0.toInt()))
        // Lets queued main-looper work finish, so events and response are filled before printing.
        idleMainLooper()
        println("3. net banking: ${listener.events.last()} ${listener.response}")
        val olaMoney = options.moreOptions!!.first { it.type == PaymentType.WALLET }.optionDetail!!.first { it.bankName == "Ola Money" }
        // This wallet has no mobile number, so getFlowState picks the mobile-number state and no
        // payment starts. The last event shows that state.
        apiLayer.makePayment(PaymentModel(olaMoney), PayuToolbar("Pay", 0, 0))
        println("   ola money: ${listener.events.last()}")

        // 4. Card BIN info, for a known bin and an unknown one.
        val binListener = object : OnCardBinInfoListener {
            override fun onCardBinInfo(cardBinInfo: CardBinInfo) = println(
                "4. bin: ${cardBinInfo.cardType} ${cardBinInfo.cardScheme} domestic=${cardBinInfo.isDomestic()} ${cardBinInfo.issuingBank}"
            )
            override fun onError(errorResponse: ErrorResponse) = println("4. bin error: ${errorResponse.errorMessage}")
        }
        // The same two bins as CardBinInfoTest: one resolves and one gives an error.
        apiLayer.getCardBinInfo("512345", binListener)
        apiLayer.getCardBinInfo("400000", binListener)

        // 5. Verify eligibility: a registered wallet number, a valid VPA, then an unknown VPA.
        val verifyListener = object : VerifyServiceListener {
            override fun onVerifyResult(isValid: Boolean, message: String?) = println("5. verified: $isValid $message")
        }
        // apply sets the number on the step 3 option itself, and it becomes the mobile number in
        // the eligibility request's var1.
        apiLayer.verifyEligibilityAPI((olaMoney as WalletOption).apply { phoneNumber = "9876543210" }, verifyListener)
        // Type UPI makes the request validate the VPA rather than check wallet eligibility.
        apiLayer.verifyEligibilityAPI(UPIOption().apply { paymentType = PaymentType.UPI; vpa = "asha@okbank" }, verifyListener)
        apiLayer.verifyEligibilityAPI(UPIOption().apply { paymentType = PaymentType.UPI; vpa = "nobody@okbank" }, verifyListener)

        // 6. Images: a card scheme, a net bank and a UPI app that isn't installed.
        val imageListener = object : OnFetchImageListener {
            override fun onImageGenerated(bitmap: Bitmap) = println("6. image ${bitmap.width}x${bitmap.height}")
        }
        val card = options.moreOptions!!.first { it.type == PaymentType.CARD }.optionDetail!!.first()
        // true marks this option as a card scheme for the image lookup.
        apiLayer.getImageForPaymentOption(ImageParam(card, true, R.drawable.ic_left_arrow), imageListener)
        apiLayer.getImageForPaymentOption(ImageParam(hdfc, false, R.drawable.ic_left_arrow), imageListener)
        // A package that no installed app has.
        val notInstalled = UPIOption().apply { paymentType = PaymentType.UPI; packageName = "com.example.upi" }
        apiLayer.getImageForPaymentOption(ImageParam(notInstalled, false, R.drawable.ic_left_arrow), imageListener)
    }
}
