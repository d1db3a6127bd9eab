// Stand-in for the checkout UI, the host program that drives the api layer. It only connects the layer to the
// merchant's listener and keeps it, so that a caller can play the UI's part.
package com.payu.ui

import android.app.Activity
import com.payu.base.models.BaseApiLayer
import com.payu.ui.model.listeners.PayUTransactionListener

object SdkUiInitializer {
    var apiLayer: BaseApiLayer? = null
        private set

    fun startPayment(activity: Activity, apiLayer: BaseApiLayer, transactionListener: PayUTransactionListener) {
        this.apiLayer = apiLayer
        apiLayer.connectListener(activity, transactionListener)
    }
}
