// Stand-in for the gateway client's post-body builder for web-service commands.
package com.payu.india.PostParams

import com.payu.india.Model.MerchantWebService
import com.payu.india.Model.PostData
import java.net.URLEncoder

class MerchantWebServicePostParams(private val merchantWebService: MerchantWebService) {

    /** Code 0 with the url-encoded body, or code 5001 naming the first missing field. */
    val merchantWebServicePostParams: PostData
        get() = with(merchantWebService) {
            val fields = listOf("key" to key, "command" to command, "var1" to var1, "hash" to hash)
            fields.firstOrNull { it.second.isNullOrEmpty() }?.let { return PostData(5001, null, "Mandatory param ${it.first} is missing") }
            val body = (fields + listOf("var2" to var2, "var3" to var3)).filter { it.second != null }
            PostData(0, null, body.joinToString("&") { "${it.first}=${URLEncoder.encode(it.second, "UTF-8")}" })
        }
}
