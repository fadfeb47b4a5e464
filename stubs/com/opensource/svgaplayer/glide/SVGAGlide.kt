// Stands in for the load(url) extension of the SVGAPlayer Glide plugin (com.opensource.svgaplayer.glide,
// not served by Maven Central or Google), which loads an SVGA file from a URL into an SVGAImageView
// and plays it. No SVGA decoder is here, so the view is only cleared.
package com.opensource.svgaplayer.glide

import com.opensource.svgaplayer.SVGAImageView

fun SVGAImageView.load(url: String?) {
    clear()
}
