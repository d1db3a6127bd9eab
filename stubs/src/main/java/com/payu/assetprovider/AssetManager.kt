// Stand-in for the image asset provider: it reads "<name>.png" from the app's assets, or draws the default drawable.
package com.payu.assetprovider

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.toBitmap

interface BitmapCallback {
    fun onBitmapReceived(types: String, bitmap: Bitmap)
}

class AssetManager private constructor(private val context: Context) {

    fun get(name: String, defaultDrawable: Int, callback: BitmapCallback) {
        val asset = runCatching { context.assets.open("$name.png").use(BitmapFactory::decodeStream) }.getOrNull()
        val bitmap = asset ?: AppCompatResources.getDrawable(context, defaultDrawable)?.toBitmap() ?: return
        callback.onBitmapReceived(name, bitmap)
    }

    companion object {
        fun getInstance(context: Context) = AssetManager(context)
    }
}
