/*
 * Holds one pending flag, which the tests show task 22 clearing.
 */
package data

class WebViewHolder {
    @JvmField var pending = false
}
