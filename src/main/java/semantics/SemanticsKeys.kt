/*
 * The property key under which nodes keep their text items.
 */
package semantics

object SemanticsKeys {
    @JvmField val text = "Text"
}
