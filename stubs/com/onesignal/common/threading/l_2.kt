// Stand-in for onesignal's minified waiter (an AAR): a thread waits on latch until it is woken.
package com.onesignal.common.threading

import java.util.concurrent.CountDownLatch

class l_2 {
    @JvmField val latch = CountDownLatch(1)
}
