// Stand-in for the gateway client's response models: PayuResponse and what it holds, read from the gateway's JSON answer.
package com.payu.india.Model

import org.json.JSONArray
import org.json.JSONObject

/** A post body (code 0) or an error text (any other code); for an answer, its status and message. */
class PostData(val code: Int, val status: String?, val result: String?)

class MerchantWebService {
    var key: String? = null
    var command: String? = null
    var var1: String? = null
    var var2: String? = null
    var var3: String? = null
    var hash: String? = null
}

class PaymentDetails(json: JSONObject) {
    val bankCode: String = json.getString("bankCode")
    val bankName: String = json.getString("bankName")
}

class StoredCard(json: JSONObject) {
    val cardToken: String = json.getString("cardToken")
    val maskedCardNumber: String = json.getString("maskedCardNumber")
    val nameOnCard: String = json.optString("nameOnCard")
    val issuingBank: String = json.optString("issuingBank")
    val expiryMonth: String = json.getString("expiryMonth")
    val expiryYear: String = json.getString("expiryYear")
    val cardMode: String = json.getString("cardMode")
    val cardType: String = json.getString("cardType")
    val cardBrand: String = json.getString("cardBrand")
    val isDomestic: String? = json.optString("isDomestic", null)
}

/** The gateway's answer: status 1 with the command's data, or status 0 with msg and code. */
class PayuResponse(answer: String) {
    private val json = JSONObject(answer)
    val responseStatus = PostData(
        json.optInt("code"), if (json.optInt("status") == 1) "SUCCESS" else "ERROR", json.optString("msg")
    )
    val creditCard = list(json.optJSONArray("creditCard"), ::PaymentDetails)
    val debitCard = list(json.optJSONArray("debitCard"), ::PaymentDetails)
    val netBanks = list(json.optJSONArray("netBanks"), ::PaymentDetails)
    val cashCard = list(json.optJSONArray("cashCard"), ::PaymentDetails)
    val storedCards = json.optJSONArray("storedCards")?.let { list(it, ::StoredCard) }
    val isUpiAvailable = json.optBoolean("upi")
    val isUpiIntentAvailable = json.optBoolean("upiIntent")
    val isCreditCardAvailable get() = creditCard.isNotEmpty()
    val isDebitCardAvailable get() = debitCard.isNotEmpty()
    val isNetBanksAvailable get() = netBanks.isNotEmpty()
    val isCashCardAvailable get() = cashCard.isNotEmpty()

    /** The data of a single-answer command: a card bin, an eligibility or a VPA check. */
    val result: JSONObject? = json.optJSONObject("result")

    /** Net bank code to 1 (up) or 0 (down), from the VAS answer. */
    fun getNetBankingDownStatus(): HashMap<String, Int>? = json.optJSONObject("netBankingStatus")?.let { status ->
        status.keys().asSequence().associateWithTo(HashMap()) { status.getInt(it) }
    }

    private fun <T> list(array: JSONArray?, item: (JSONObject) -> T) =
        ArrayList((0 until (array?.length() ?: 0)).map { item(array!!.getJSONObject(it)) })
}
