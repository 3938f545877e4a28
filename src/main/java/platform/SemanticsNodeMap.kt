/*
 * Builds an id table from a map, in the map's iteration order.
 */
package platform

/**
 * The nodes of a semantics tree by id, laid out as androidx.collection's IntObjectMap: eight metadata bytes a group,
 * 0x80 for an empty slot and 0 for a full one; the last group read is `metadata.size - 2`, for seven slots. Entries fill
 * the slots in order.
 */
class SemanticsNodeMap(nodes: Map<Int, SemanticsNodeHolder>) {
    /**
     * Every slot starts marked empty; size / 8 + 2 groups always leave spare room, so 9 nodes give
     * 3 groups and 24 slots.
     */
    @JvmField val metadata = LongArray(nodes.size / 8 + 2) { -0x7f7f7f7f7f7f7f80L }
    /**
     * Unused keys stay 0, so get(0) for an absent id lands on an empty slot and gives null.
     */
    @JvmField val keys = IntArray(metadata.size * 8)
    @JvmField val values = arrayOfNulls<Any>(keys.size)

    init {
        nodes.entries.forEachIndexed { index, (key, value) ->
            keys[index] = key
            values[index] = value
            // Clears the slot's byte in its group to mark it full; index 9 is group 1, byte 1,
            // bits 8 to 15.
            metadata[index shr 3] = metadata[index shr 3] and (0xffL shl ((index and 7) shl 3)).inv()
        }
    }

    /** Full slots come first, so the first slot holding [key] is its entry, or an empty one. */
    fun get(key: Int): Any? = values.getOrNull(keys.indexOf(key))
}
