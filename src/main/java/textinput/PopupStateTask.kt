/*
 * Links a popup to a toggle; updateState only sets the toggle's checked state.
 */
package textinput

import android.widget.CompoundButton

class PopupStateTask(@JvmField val popup: PopupHolder, @JvmField val toggle: CompoundButton) {
    @JvmField var wasShowing = false

    fun updateState(showing: Boolean) {
        toggle.isChecked = showing
    }
}
