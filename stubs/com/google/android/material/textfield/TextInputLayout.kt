// Stand-in for material's TextInputLayout (an AAR, minified): a LinearLayout holding its inner view s.
package com.google.android.material.textfield

import android.content.Context
import android.view.View
import android.widget.LinearLayout

class TextInputLayout(context: Context, @JvmField val s: View) : LinearLayout(context) {
    init {
        addView(s)
    }
}
