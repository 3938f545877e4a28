/*
 * A text value whose toString is the bare text, not the data-class form.
 */
package text

data class TextItem(val text: String) {
    override fun toString() = text
}
