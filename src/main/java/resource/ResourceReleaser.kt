/*
 * Closes every collected resource, then empties the list.
 */
package resource

import java.io.Closeable

class ResourceReleaser {
    @JvmField val resources = ArrayList<Closeable>()

    companion object {
        @JvmStatic
        fun releaseResources(releaser: ResourceReleaser) {
            // An exception from one close is dropped so the rest still close; the list is cleared
            // even if every close throws.
            for (resource in releaser.resources) {
                try {
                    resource.close()
                } catch (ignored: Exception) {
                }
            }
            releaser.resources.clear()
        }
    }
}
