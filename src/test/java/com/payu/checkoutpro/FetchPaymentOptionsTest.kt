/*
 * Tests fetchPaymentOptions end to end. It covers the order in which configured and default modes
 * appear, UPI apps found through the package manager, and how hash problems and users without
 * saved cards are reported. Each test starts a fresh checkout through fetch, which returns the
 * listener holding the quick options, more options or error.
 */
package com.payu.checkoutpro

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import com.payu.base.models.PaymentMode
import com.payu.base.models.PaymentType
import com.payu.base.models.SavedCardOption
import com.payu.base.models.UPIOption
import com.payu.checkoutpro.models.CheckoutProConfig
import com.payu.checkoutpro.utils.PayUbizLayerConstants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FetchPaymentOptionsTest {

    /**
     * The config modes are spread into checkoutOptionsList in the order given.
     */
    private fun fetch(listener: MerchantListener, params: com.payu.base.models.PaymentParams = merchantParams(), vararg config: PaymentMode) =
        OptionsListener().also {
            startCheckout(newActivity(), listener, params, CheckoutProConfig().apply { checkoutOptionsList = arrayListOf(*config) })
                .fetchPaymentOptions(it)
        }

    @Test
    fun optionsFollowTheConfigOrderThenTheDefaults() {
        // A wallet mode and an L1 net-bank entry are configured, in that order.
        val options = fetch(MerchantListener(), merchantParams(), PaymentMode(PaymentType.WALLET), PaymentMode(PaymentType.NB, "ICIB"))

        assertEquals(listOf("411111XXXXXX1111"), options.quickOptions!!.map { (it.optionDetail!![0] as SavedCardOption).cardNumber })
        val more = options.moreOptions!!
        // Configured modes come first, in config order, then cards, net banking and UPI.
        assertEquals(listOf("Wallet", "ICICI Bank", "Cards (credit/debit)", "Net Banking", "UPI"), more.map { it.name })
        assertEquals(listOf("Ola Money", "Paytm"), more[0].optionDetail!!.map { it.bankName })
        assertEquals(PaymentType.L1_OPTION, more[1].type)
        // The net banking mode keeps a down bank in its list, flagged rather than removed.
        assertEquals(listOf("Axis Bank"), more[3].optionDetail!!.filter { it.isBankDown }.map { it.bankName })
    }

    @Test
    fun installedUpiAppsBecomeIntentAndL1Options() {
        // A fake UPI app whose label and package match the constants the layer checks.
        val app = ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = PayUbizLayerConstants.BL_GOOGLE_PAY_PACKAGE_NAME }
            nonLocalizedLabel = PayUbizLayerConstants.BL_GOOGLE_PAY
        }
        // Registered for the same view intent that upiApps queries, so the layer finds it.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().packageManager)
            .addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(PayUbizLayerConstants.UPI_INTENT_PREFIX)), app)

        // Configuring the app's package makes it an L1 option, placed first.
        val more = fetch(MerchantListener(), merchantParams(), PaymentMode(PaymentType.UPI, PayUbizLayerConstants.BL_GOOGLE_PAY_PACKAGE_NAME)).moreOptions!!

        val l1Option = more[0].optionDetail!!.single() as UPIOption
        assertEquals(PaymentType.UPI_INTENT, l1Option.paymentType)
        assertEquals(true, l1Option.otherParams!![PayUbizLayerConstants.BL_IS_L1_OPTION])
        // The app name is the label lowercased with underscores, so it must equal this constant.
        assertEquals(PayUbizLayerConstants.BL_KEY_ASSET_GOOGLE_PAY, l1Option.otherParams!![PayUbizLayerConstants.BL_UPI_APP_NAME])
        val upi = more.single { it.type == PaymentType.UPI }.optionDetail!!.map { it as UPIOption }
        // The UPI mode still lists collect first and the app as an intent option after it.
        assertEquals(listOf(PaymentType.UPI, PaymentType.UPI_INTENT), upi.map { it.paymentType })
        assertEquals(PayUbizLayerConstants.BL_GOOGLE_PAY_PACKAGE_NAME, upi[1].packageName)
    }

    @Test
    fun aWrongSaltReachesOnErrorWithTheGatewaysMessage() {
        // A listener built with a wrong salt; the gateway's message and code come back through
        // onError.
        val options = fetch(MerchantListener("not-the-salt"))
        assertEquals("Invalid hash", options.error!!.errorMessage)
        assertEquals(5003, options.error!!.errorCode)
    }

    @Test
    fun aHashInAdditionalParamsIsUsedWithoutAskingTheMerchant() {
        val listener = MerchantListener()
        // A preset hash for the command sits in additionalParams under the command's own key.
        val options = fetch(listener, merchantParams(MERCHANT_KEY, PayUbizLayerConstants.BL_PAYMENT_RELATED_DETAILS_FOR_MOBILE_SDK to "0bad"))
        // The merchant was never asked for a hash, and the preset value is rejected by the
        // gateway.
        assertTrue(listener.hashNames.isEmpty())
        assertEquals("Invalid hash", options.error!!.errorMessage)
    }

    @Test
    fun aUserWithoutSavedCardsGetsNullQuickOptions() {
        val options = fetch(MerchantListener(), merchantParams(MERCHANT_KEY, "user_credential" to "$MERCHANT_KEY:nobody"))
        // With no saved cards, quickOptions stays null rather than becoming an empty list.
        assertNull(options.quickOptions)
        assertTrue(options.moreOptions!!.isNotEmpty())
    }
}
