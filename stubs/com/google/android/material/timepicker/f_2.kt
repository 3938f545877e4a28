// Stand-in for a minified class of material's time picker (an AAR): m() redraws the picker's view.
package com.google.android.material.timepicker

import android.view.View

class f_2(@JvmField val view: View) {
    fun m() = view.invalidate()
}
