package com.payu.checkoutpro

import android.app.Activity
import com.payu.base.models.PaymentParams
import com.payu.checkoutpro.layers.PayUbizApiLayer
import com.payu.checkoutpro.models.CheckoutProConfig
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.listeners.PayUTransactionListener

/**
 * Starts the payment process.
 *
 * To start it, pass the Activity instance, the PaymentParams object and
 * a PayUTransactionListener to be notified of the payment state.
 *
 * There are two ways to start (with or without a CheckoutProConfig).
 */
object CheckoutProInitializer {

    fun startPayment(
        activity: Activity,
        paymentParams: PaymentParams,
        transactionListener: PayUTransactionListener
    ) {
        val apiLayer = PayUbizApiLayer(activity, paymentParams)
        // Both overloads hand off to SdkUiInitializer with the same activity and
        // transactionListener. Payment results reach the caller through that listener.
        SdkUiInitializer.startPayment(activity, apiLayer, transactionListener)
    }

    /**
     * Same flow as the overload above, except the api layer also receives checkoutProConfig.
     */
    fun startPayment(
        activity: Activity,
        paymentParams: PaymentParams,
        checkoutProConfig: CheckoutProConfig,
        transactionListener: PayUTransactionListener
    ) {
        val apiLayer = PayUbizApiLayer(activity, paymentParams, checkoutProConfig)
        SdkUiInitializer.startPayment(activity, apiLayer, transactionListener)
    }
}
