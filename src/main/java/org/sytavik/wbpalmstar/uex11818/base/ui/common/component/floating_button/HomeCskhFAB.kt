package org.sytavik.wbpalmstar.uex11818.base.ui.common.component.floating_button

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import android.widget.ImageView
import app.chat.DensityUtils
import app.util.ClickTracker
import org.sytavik.wbpalmstar.uex11818.R
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * The home screen's customer-service button, for sites that configure it as a button of its own
 * (AppConfigManager.isCustomerFloatingButton) rather than as an entry of HomeCombineFAB. It covers
 * its parent; the button inside can be dragged between [setTopBounds] and the bottom, and a tap
 * calls the listener given to [setOnCskhListener].
 */
class HomeCskhFAB @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    private val size = (54 * DensityUtils.density()).roundToInt().coerceAtLeast(1)
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var topBounds = 0f
    private var onCskh: () -> Unit = {}

    private val fab = ImageView(context).apply {
        setImageResource(R.drawable.home_cskh)
        layoutParams = LayoutParams(size, size, Gravity.TOP or Gravity.START)
    }

    init {
        // Only the button takes touches; the rest of the cover lets them through to the page.
        isClickable = false
        addView(fab)
        setupDrag()
    }

    fun setOnCskhListener(listener: () -> Unit) {
        onCskh = listener
    }

    fun setTopBounds(topBounds: Float) {
        this.topBounds = topBounds
    }

    /**
     * Shows or hides the button; hidden also when the site hides its features, and on sites that keep
     * customer service in HomeCombineFAB's list.
     */
    fun setFABShow(isShow: Boolean) {
        fab.visibility = if (isShow && AppConfigManager.isCustomerFloatingButton && !AppConfigManager.isFeaturesHiding) VISIBLE else GONE
    }

    /**
     * Puts the button at its start place once the page is laid out: at the side the config names
     * (left unless set otherwise), 128 dp above the bottom.
     */
    fun initFloatPosition() {
        post {
            val margin = 12 * DensityUtils.density()
            fab.x = if (AppConfigManager.isCustomerFloatingButtonLocationLeft) margin else width - size - margin
            fab.y = (height - size - 128 * DensityUtils.density()).coerceAtLeast(topBounds)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupDrag() {
        var downX = 0f
        var downY = 0f
        var startX = 0f
        var startY = 0f
        var dragging = false
        fab.setOnTouchListener { v, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.rawX
                    downY = event.rawY
                    startX = v.x
                    startY = v.y
                    dragging = false
                }
                MotionEvent.ACTION_MOVE -> {
                    val dx = event.rawX - downX
                    val dy = event.rawY - downY
                    if (!dragging && (abs(dx) > touchSlop || abs(dy) > touchSlop)) dragging = true
                    if (dragging) {
                        // Kept inside the cover, and never above the top bound.
                        v.x = (startX + dx).coerceIn(0f, (width - size).toFloat().coerceAtLeast(0f))
                        v.y = (startY + dy).coerceIn(topBounds, (height - size).toFloat().coerceAtLeast(topBounds))
                    }
                }
                MotionEvent.ACTION_UP -> {
                    if (!dragging) {
                        ClickTracker.trackClick(v)
                        onCskh()
                    }
                    dragging = false
                }
                MotionEvent.ACTION_CANCEL -> dragging = false
            }
            true
        }
    }
}
