/*
 * A WebView whose measured height is capped by a maximum in pixels, read from the maxHeight XML
 * attribute or set later; -1 leaves the height as measured. It can only be built with a non-null
 * AttributeSet.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.common.component.custom_view

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

import app.constants.AppStyleable

class CustomWebView : WebView {
    private var AINLOGIN_MAXHEIGHT = -1

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        val ta = context.obtainStyledAttributes(
            attrs,
            AppStyleable.CustomWebView, 0, 0
        )
        AINLOGIN_MAXHEIGHT = ta.getDimension(AppStyleable.CustomWebView_maxHeight, -1f).toInt()
        ta.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The cap is applied after the normal measure and keeps the measured width.
        if (AINLOGIN_MAXHEIGHT > -1 && measuredHeight > AINLOGIN_MAXHEIGHT) {
            setMeasuredDimension(measuredWidth, AINLOGIN_MAXHEIGHT)
        }
    }

    /**
     * The new limit is used from the next measure pass.
     */
    fun setMaxHeight(height: Int) {
        AINLOGIN_MAXHEIGHT = height
    }
}
