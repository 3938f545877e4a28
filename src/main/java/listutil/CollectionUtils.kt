/*
 * Gives a list's first element, or null when the list is empty.
 */
package listutil

object CollectionUtils {
    fun firstOrNull(list: List<*>): Any? = if (list.isEmpty()) null else list[0]
}
