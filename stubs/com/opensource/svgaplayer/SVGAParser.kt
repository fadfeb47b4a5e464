// Stands in for SVGAParser of SVGAPlayer-Android (com.opensource.svgaplayer, not served by Maven
// Central or Google). It decodes no SVGA animation: shareParser() is the one shared parser,
// init(context) keeps the application context, and decodeFromAssets checks that the asset is
// there and then reports onError() on the main thread, so callers go on without the animation.
package com.opensource.svgaplayer

import android.content.Context
import android.os.Handler
import android.os.Looper

class SVGAParser private constructor() {

    /** Told the result of a decode: an animation never comes from this stand-in. */
    interface ParseCompletion {
        fun onComplete(videoItem: SVGAVideoEntity)
        fun onError()
    }

    private var context: Context? = null
    private val mainHandler = Handler(Looper.getMainLooper())

    fun init(context: Context) {
        this.context = context.applicationContext
    }

    /** Reports [ParseCompletion.onError]: the asset is missing, or it is there and can't be decoded here. */
    fun decodeFromAssets(name: String, callback: ParseCompletion?) {
        val assets = context?.assets
        // Opening the asset only tells a missing file from one that is present; neither is decoded.
        runCatching { assets?.open(name)?.close() }
        mainHandler.post { callback?.onError() }
    }

    companion object {
        private val shared = SVGAParser()

        fun shareParser(): SVGAParser = shared
    }
}
