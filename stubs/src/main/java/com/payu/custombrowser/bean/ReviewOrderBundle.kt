// Stand-in for the payment browser's review-order details: the rows in the order they were added.
package com.payu.custombrowser.bean

class ReviewOrderBundle {
    val orderDetails = ArrayList<Pair<String, String>>()

    fun addOrderDetails(key: String, value: String) {
        orderDetails.add(key to value)
    }
}
