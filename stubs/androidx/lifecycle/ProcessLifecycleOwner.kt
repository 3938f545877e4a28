// Stand-in for androidx.lifecycle.ProcessLifecycleOwner (an AAR): the fields that task 7 reads, over the real LifecycleRegistry.
package androidx.lifecycle

/**
 * Built here with a public constructor; the library's constructor is private and the instance
 * comes from get().
 */
class ProcessLifecycleOwner : LifecycleOwner {
    @JvmField var resumedCounter = 0
    @JvmField var startedCounter = 0
    @JvmField var pauseSent = true
    @JvmField var stopSent = true
    @JvmField val registry = LifecycleRegistry(this)

    override val lifecycle: Lifecycle get() = registry
}
