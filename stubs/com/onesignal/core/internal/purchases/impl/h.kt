// Stand-in for onesignal's minified purchase tracker h (an AAR) and the billing service it asks, which is not rebuilt:
// Billing always answers unpaid.
package com.onesignal.core.internal.purchases.impl

class h {
    @JvmField var purchases: List<String>? = null

    companion object {
        @JvmStatic
        fun a(tracker: h) {
            tracker.purchases = Billing.queryPurchases()
        }
    }
}

object Billing {
    /**
     * Always empty; Play Billing returns real purchases.
     */
    fun queryPurchases(): List<String> = emptyList()
}
