// Stand-in for the gateway client's entry point: it keeps the application context.
package com.payu.india.Payu

import android.content.Context

object Payu {
    var context: Context? = null
        private set

    fun setInstance(context: Context) {
        this.context = context.applicationContext
    }
}
