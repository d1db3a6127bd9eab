/*
 * Collects String constants in one object: key names, fixed message texts, a UPI URI prefix, app
 * names, uppercase codes, and Android package and class names. Each is a const val, so the
 * compiler inlines its value at every use site, and a changed value takes effect only where
 * callers are recompiled. Nothing checks these strings at compile time, so a typo shows up only at
 * run time.
 */
package com.payu.checkoutpro.utils

object PayUbizLayerConstants {
    const val BL_NAME_VALUE: String = "PayUCheckoutPro"
    const val BL_FIRST_NAME: String = "first_name"
    const val BL_EMAIL: String = "email"
    const val BL_PHONE: String = "phone"
    const val BL_SURL: String = "surl"
    const val BL_FURL: String = "furl"
    const val BL_UDF1: String = "udf1"
    const val BL_UDF2: String = "udf2"
    const val BL_UDF3: String = "udf3"
    const val BL_UDF4: String = "udf4"
    const val BL_UDF5: String = "udf5"
    const val BL_UDF6: String = "udf6"
    const val BL_UDF7: String = "udf7"
    const val BL_UDF8: String = "udf8"
    const val BL_UDF9: String = "udf9"
    const val BL_UDF10: String = "udf10"
    const val BL_USER_CREDENTIAL: String = "user_credential"
    const val BL_ENV: String = "env"

    const val BL_COMMAND: String = "command"
    const val BL_VAR1: String = "var1"
    const val BL_VAR2: String = "var2"
    const val BL_VAR3: String = "var3"

    const val BL_PAYU_RESPONSE: String = "payuResponse"
    const val BL_MERCHANT_RESPONSE: String = "merchantResponse"


    const val BL_OLAM: String = "OLAM"
    const val BL_PG: String = "pg"
    const val BL_BANK_CODE: String = "bankCode"
    const val BL_HASH_STRING: String = "hashString"
    const val BL_HASH_NAME: String = "hashName"

    const val OLA_MONEY_ELIGIBILITY: String = "get_eligible_payment_options"
    const val VPA_VALIDATION: String = "validateVPA"
    /**
     * Fixed English message texts that pair by name with OLA_MONEY_ELIGIBILITY and VPA_VALIDATION
     * above.
     */
    const val BL_OLA_MONEY_ELIGIBILITY_ERROR_MESSAGE: String =
        "No Ola Money account found with this number"
    const val BL_VALIDATE_VPA_ERROR_MESSAGE: String = "Invalid VPA"

    //These are the payment apis related response keys.
    const val BL_STATUS: String = "status"
    const val BL_SUCCESS: String = "success"
    const val BL_IS_VPA_VALID: String = "isVPAValid"
    const val BL_PAYER_ACCOUNT_NAME: String = "payerAccountName"
    /**
     * Ends with '?', so any text appended to it should be the query string itself, with no second
     * '?'.
     */
    const val UPI_INTENT_PREFIX: String = "upi://pay?"
    /**
     * Must match the installed app's package name exactly, since Android package names are
     * case-sensitive.
     */
    const val BL_GOOGLE_PAY_PACKAGE_NAME: String = "com.google.android.apps.nbu.paisa.user"
    /**
     * Fully qualified class names are held as plain strings, so renaming or moving either class is
     * not caught by the compiler.
     */
    const val BL_GOOGLE_PAY_CLASS_NAME: String = "com.payu.gpay.GPayWrapper"
    const val BL_PHONEPE_CLASS_NAME: String = "com.payu.phonepe.PhonePeWrapper"
    const val BL_PHONEPE: String = "PhonePe"
    const val BL_GOOGLE_PAY: String = "Google Pay"
    const val BL_PAYTM_NAME: String = "Paytm"
    /**
     * Differs from BL_PAYTM_NAME only in letter case, and Kotlin String equality is case-sensitive
     * by default.
     */
    const val BL_PAYTM: String = "PAYTM"
    const val BL_PPINTENT: String = "PPINTENT"
    const val BL_PPINAPP: String = "PPINAPP"
    const val BL_PPSDKLES: String = "PPSDKLES"
    const val BL_PHONEPE_BANKCODE: String = "PHONEPE"
    const val BL_IS_L1_OPTION: String = "isL1Option"
    const val BL_UPI_APP_NAME: String = "upiAppName"

    const val BL_KEY_ASSET_GOOGLE_PAY = "google_pay"
    const val BL_VAS_FOR_MOBILE_SDK: String = "vas_for_mobile_sdk"
    const val BL_PAYMENT_RELATED_DETAILS_FOR_MOBILE_SDK: String =
        "payment_related_details_for_mobile_sdk"
    const val BL_DEFAULT: String = "default"
    const val BL_PAYMENT: String = "payment"
    const val BL_CARD_BIN: String = "card_bin"
    const val BL_CARD_BIN_INFO: String = "card_bin_info"
}
