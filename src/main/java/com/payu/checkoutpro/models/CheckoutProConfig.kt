/*
 * Extends BaseConfig with seven mutable checkout settings; among the Boolean flags only
 * showCbToolbar defaults to true.
 */
package com.payu.checkoutpro.models

import com.payu.base.models.BaseConfig

class CheckoutProConfig: BaseConfig() {
    var showCbToolbar: Boolean = true
    var merchantSmsPermission: Boolean = false
    var autoSelectOtp: Boolean = false
    var autoApprove: Boolean = false
    var enableSurePay: Int = 0
    var disableBackButtonDialog: Boolean = false
    var merchantResponseTimeout: Int = 10000
}
