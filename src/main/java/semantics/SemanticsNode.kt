/*
 * A small semantics tree: nodes with an id, mutable props and ordered children, plus an owner that
 * exposes the root.
 */
package semantics

class SemanticsNode(@JvmField val id: Int) {
    @JvmField val config = SemanticsConfiguration()
    @JvmField val children = ArrayList<SemanticsNode>()
}

class SemanticsConfiguration : Iterable<Map.Entry<String, Any?>> {
    @JvmField val props = LinkedHashMap<String, Any?>()

    /**
     * Iterates props in insertion order, as LinkedHashMap keeps it.
     */
    override fun iterator() = props.entries.iterator()
}

class SemanticsOwner(private val rootNode: SemanticsNode) {
    fun root() = rootNode
}
