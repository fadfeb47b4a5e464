// Stands in for SVGAImageView of SVGAPlayer-Android (com.opensource.svgaplayer, not served by Maven
// Central or Google): the ImageView that plays a decoded SVGA animation. The stand-in decodes no
// animation (see SVGAParser), so the view shows no picture; clear() drops whatever it shows.
package com.opensource.svgaplayer

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

open class SVGAImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ImageView(context, attrs, defStyleAttr) {

    /** Stops the animation and drops the picture. */
    fun clear() {
        setImageDrawable(null)
    }
}
