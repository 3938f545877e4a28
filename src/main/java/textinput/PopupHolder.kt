/*
 * Shows or hides a view as a popup. INVISIBLE also counts as not showing.
 */
package textinput

import android.view.View

class PopupHolder(@JvmField val view: View) {
    fun setVisible(visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun isPopupShowing() = view.visibility == View.VISIBLE
}
