// Stand-in for the payment gateway's server, which can't be reached from here. It answers in-process what the
// gateway client's tasks and the payment browser post, from the merchant data in stubs/src/main/resources/merchants.json.
package com.payu.gateway

import java.net.URLDecoder
import java.security.MessageDigest
import org.json.JSONArray
import org.json.JSONObject

object GatewayServer {
    private val merchants by lazy { JSONObject(javaClass.getResource("/merchants.json")!!.readText()) }

    private val paymentHashFields = listOf("key", "txnid", "amount", "productinfo", "firstname", "email", "udf1", "udf2", "udf3", "udf4", "udf5")

    /** Answers a web-service post (key, command, var1, hash) with status 1 and the command's data, or an error. */
    fun webService(body: String?): String {
        val post = parse(body)
        val merchant = merchants.optJSONObject(post["key"].orEmpty()) ?: return error(5002, "Invalid key")
        val command = post["command"].orEmpty()
        val var1 = post["var1"].orEmpty()
        if (post["hash"] != sha512("${post["key"]}|$command|$var1|${merchant.getString("salt")}")) {
            return error(5003, "Invalid hash")
        }
        val answer = JSONObject().put("status", 1).put("msg", "$command answered")
        // Answers come from fixed data in merchants.json: VPAs, wallet mobiles, bins and down
        // banks are looked up there, not checked with banks or wallets as the real gateway does.
        when (command) {
            "payment_related_details_for_mobile_sdk" -> {
                for (name in listOf("creditCard", "debitCard", "netBanks", "cashCard", "upi", "upiIntent")) {
                    answer.put(name, merchant.get(name))
                }
                answer.putOpt("storedCards", merchant.getJSONObject("storedCards").optJSONArray(var1))
            }
            "vas_for_mobile_sdk" -> {
                val status = JSONObject()
                for (bankCode in codes(merchant.getJSONArray("netBanks"))) {
                    status.put(bankCode, if (isDown(merchant, bankCode)) 0 else 1)
                }
                answer.put("netBankingStatus", status)
            }
            "card_bin_info" ->
                answer.put("result", merchant.getJSONObject("bins").optJSONObject(var1) ?: return error(5004, "Unknown card bin"))
            "get_eligible_payment_options" -> {
                val request = JSONObject(var1)
                val mobiles = strings(merchant.getJSONObject("walletMobiles").optJSONArray(request.optString("bankCode")))
                val registered = request.optString("mobile_number") in mobiles
                answer.put("result", JSONObject().put("status", if (registered) "success" else "failure"))
            }
            "validateVPA" -> {
                val payerName = merchant.getJSONObject("vpas").optString(var1, null)
                answer.put("result", JSONObject().put("isVPAValid", if (payerName == null) 0 else 1).putOpt("payerAccountName", payerName))
            }
            else -> return error(5005, "Unknown command $command")
        }
        return answer.toString()
    }

    /** Answers a payment post: success when its hash holds and a chosen net bank is up, else failure. */
    fun payment(body: String?): String {
        val post = parse(body)
        val merchant = merchants.optJSONObject(post["key"].orEmpty()) ?: return error(5002, "Invalid key")
        val hash = sha512(paymentHashFields.joinToString("|") { post[it].orEmpty() } + "||||||" + merchant.getString("salt"))
        val bankCode = post["bankcode"].orEmpty()
        // Success rests only on the hash and, for NB, the fixed bank lists; no payment is made or
        // checked with a bank, unlike the real gateway.
        val bankUp = post["pg"] != "NB" || (bankCode in codes(merchant.getJSONArray("netBanks")) && !isDown(merchant, bankCode))
        return JSONObject()
            .put("status", if (post["hash"] == hash && bankUp) "success" else "failure")
            .put("txnid", post["txnid"]).put("amount", post["amount"]).put("mode", post["pg"]).put("bankcode", bankCode)
            .toString()
    }

    private fun codes(banks: JSONArray) = (0 until banks.length()).map { banks.getJSONObject(it).getString("bankCode") }

    private fun isDown(merchant: JSONObject, bankCode: String) = bankCode in strings(merchant.getJSONArray("downBanks"))

    private fun strings(array: JSONArray?) = List(array?.length() ?: 0) { array!!.getString(it) }

    private fun error(code: Int, message: String) = JSONObject().put("status", 0).put("code", code).put("msg", message).toString()

    private fun parse(body: String?) = body.orEmpty().split("&").filter { "=" in it }.associate {
        it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8")
    }

    private fun sha512(text: String) =
        MessageDigest.getInstance("SHA-512").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
}
