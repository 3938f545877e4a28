// Stand-in for material's SideSheetBehavior (an AAR, minified): h is the sheet's state, r(state) sets it, i is its drag helper.
package com.google.android.material.sidesheet

import android.view.View

class SideSheetBehavior<V : View> {
    @JvmField var h = 0
    @JvmField var i: DragHelper? = null

    fun r(state: Int) {
        h = state
    }

    /** Stand-in for the drag helper: tells whether a drag or settle is under way. */
    class DragHelper {
        @JvmField var isDragging = false
    }
}
