/*
 * Passes a bitmap fetched from AssetManager for a card scheme on to the given
 * OnFetchImageListener, ignoring the types string.
 */
package com.payu.checkoutpro.layers

import android.graphics.Bitmap

import com.payu.assetprovider.BitmapCallback
import com.payu.base.listeners.OnFetchImageListener

class CardSchemeImageCallback(private val listener: OnFetchImageListener) : BitmapCallback {
    override fun onBitmapReceived(types: String, bitmap: Bitmap) {
        listener.onImageGenerated(bitmap)
    }
}
