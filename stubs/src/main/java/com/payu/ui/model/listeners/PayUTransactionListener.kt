// Stand-in for the checkout UI's merchant listener: the merchant's app implements it.
package com.payu.ui.model.listeners

import com.payu.base.listeners.BaseTransactionListener

interface PayUTransactionListener : BaseTransactionListener
