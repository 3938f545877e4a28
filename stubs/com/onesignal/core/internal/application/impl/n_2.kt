// Stand-in for onesignal's minified n_2 (an AAR): b() wakes the waiter.
package com.onesignal.core.internal.application.impl

import com.onesignal.common.threading.l_2

object n_2 {
    fun b(waiter: l_2) = waiter.latch.countDown()
}
