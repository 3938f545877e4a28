// Stand-in for material's CarouselLayoutManager (an AAR, minified): g0() asks the carousel's view for a new layout.
package com.google.android.material.carousel

import android.view.View

class CarouselLayoutManager(@JvmField val view: View) {
    fun g0() = view.requestLayout()
}
