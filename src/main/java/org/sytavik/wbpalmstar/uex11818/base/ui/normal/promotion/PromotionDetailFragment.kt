/*
 * Shows one promotion's detail screen: a large image that can be pinch-zoomed, panned and tapped
 * to open the promotion link, a title, a validity date range, and an HTML body rendered in a
 * WebView. The Promotion arrives as a Serializable argument set by newInstance and is read lazily
 * on first use. bindView fills each view from it and hides the views whose source field is empty.
 * The scale listener and the touch listener share zoomScale and the touch start coordinates:
 * scaling changes zoomScale, and panning is allowed only while it is below 1. onResume locks popup
 * notices and recolors views for the "ph" theme, and onStop releases the lock.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.promotion

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.fragment.app.Fragment

import app.binding.PromotionDetailBinding
import app.constants.StringRes
import app.core.AppGlobals
import app.coroutine.ImageLoader
import app.coroutine.ResourceUtils
import app.util.JumpUtil

import delegate.ViewBindingProperty

import fragment.BaseBindingFragment
import fragment.BindingMode
import fragment.ViewBindingHelper

import java.util.TimeZone

import org.sytavik.wbpalmstar.uex11818.base.data.local.entity.Promotion
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.MessageManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffix
import org.sytavik.wbpalmstar.uex11818.base.model.data.AppearanceStyle
import org.sytavik.wbpalmstar.uex11818.base.utils.TimeUtil

/** 优惠活动详情 */
class PromotionDetailFragment :
    BaseBindingFragment<PromotionDetailBinding>() {

    /**
     * Null when the arguments are missing or hold something other than a Promotion; the image is
     * then not loaded and the title, date and WebView are hidden.
     */
    private val promotion: Promotion? by lazy {
        arguments?.getSerializable(ARG_PROMOTION) as? Promotion
    }

    /**
     * Inflated through ViewBindingHelper in INFLATE mode with no parent.
     */
    override val binding: PromotionDetailBinding by ViewBindingProperty<Fragment, PromotionDetailBinding> {
        ViewBindingHelper.createBinding(this, PromotionDetailBinding::class.java, null, false, BindingMode.INFLATE)
    }

    //region - 多点触控手势

    private var gestureDetector: GestureDetector? = null
    private var scaleDetector: ScaleGestureDetector? = null
    /**
     * Inverse of the visible image scale: 1 means original size and smaller values mean zoomed in.
     */
    private var zoomScale = 1f
    /**
     * Raw screen position where the current pan began; 0 marks it as not yet recorded, and
     * ACTION_UP resets both.
     */
    private var touchStartX = 0f
    private var touchStartY = 0f

    //endregion

    override fun PromotionDetailBinding.bindView() {
        // 触摸手势
        binding.touchView.run {
            // Detectors are created only when a context is available; otherwise the null-safe
            // calls in the touch listener do nothing.
            context?.let { ctx ->
                gestureDetector = GestureDetector(ctx, GestureListener())
                scaleDetector = ScaleGestureDetector(ctx, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    // zoomScale is the inverse of the visible scale and is capped at 1, so the
                    // image never shrinks below its original size. Example: zoomScale 1 and
                    // scaleFactor 1.2 give zoomRatio 1/1.2 and zoomScale 1/1.2, so the view animates
                    // from 1.0 to 1.2 times.
                    override fun onScale(detector: ScaleGestureDetector): Boolean {
                        /** 图片缩放增量 */
                        val zoomRatio = 1 / detector.scaleFactor
                        val oldZoomScale = zoomScale
                        zoomScale *= zoomRatio
                        if (zoomScale >= 1f) {
                            zoomScale = 1f
                        }
                        val scale: Animation = ScaleAnimation(
                            1f / oldZoomScale, 1f / zoomScale,
                            1f / oldZoomScale, 1f / zoomScale,
                            detector.focusX, detector.focusY
                        )
                        // Zero duration with fillAfter applies the new scale at once and keeps it
                        // afterwards, so the next onScale step starts from the scale shown now.
                        scale.duration = 0
                        scale.fillAfter = true
                        binding.zoomContainer.startAnimation(scale)
                        return true
                    }
                })
            }
            // Both detectors see every event before the pan logic runs.
            setOnTouchListener { view, motionEvent ->
                scaleDetector?.onTouchEvent(motionEvent)
                gestureDetector?.onTouchEvent(motionEvent)
                //多点触控不滑动
                val pointerCount = motionEvent.pointerCount
                var isTouch = true
                // Panning happens only with one finger and while zoomed in; the returned flag
                // tells the system whether the event was consumed.
                if (pointerCount == 1 && zoomScale < 1f) {
                    when (motionEvent.action) {
                        MotionEvent.ACTION_MOVE -> {
                            // The first MOVE after a reset records the start point, and later
                            // moves translate the container by the distance from it; for example,
                            // a start at 300 and a current rawX of 340 shift it 40 pixels right.
                            if (touchStartX == 0f) touchStartX = averageRawX(pointerCount, motionEvent)
                            if (touchStartY == 0f) touchStartY = averageRawY(pointerCount, motionEvent)
                            // 动态平移初始位置
                            val pivotX: Float = averageRawX(pointerCount, motionEvent) - touchStartX
                            val pivotY: Float = averageRawY(pointerCount, motionEvent) - touchStartY
                            binding.zoomContainer.animate()
                                .translationX(pivotX)
                                .translationY(pivotY)
                                .setDuration(0)
                                .start()
                        }
                        MotionEvent.ACTION_UP -> {
                            touchStartX = 0f
                            touchStartY = 0f
                        }
                    }
                } else {
                    // With several fingers, or at original size, the container is moved back to
                    // 0,0 and false is returned, so the event is not consumed.
                    binding.zoomContainer.animate()
                        .x(0f)
                        .y(0f)
                        .setDuration(0)
                        .start()
                    isTouch = false
                }
                return@setOnTouchListener isTouch
            }
        }

        // 优惠大图
        val imagePath = promotion?.imageUrl2 ?: promotion?.imageUrl1
        // imageUrl2 is used whenever it is non-null, and the server host is prefixed to it. The
        // image is requested only if the chosen path is non-empty.
        val imageUrl = AppConfigManager.appConfig.resServerHost + imagePath
        if (!imagePath.isNullOrEmpty()) {
            ImageLoader.load(ivImage, imageUrl)
        }
        ivImage.setOnClickListener {
            // 跳转外链
            openPromotionLink(root.context)
        }

        // 优惠标题文本
        if (!promotion?.imageText1.isNullOrEmpty()) {
            tvTitle.text = promotion?.imageText1
        } else {
            tvTitle.visibility = View.GONE
        }

        // 有效期文本
        val startTimeStr =
            TimeUtil.formatDate(promotion?.startEffectTime?.toLongOrNull() ?: 0, "yyyy/MM/dd", TimeZone.getTimeZone(
                AppConfigManager.timezone()))
        val endTimeStr =
            TimeUtil.formatDate(promotion?.endEffectTime?.toLongOrNull() ?: 0, "yyyy/MM/dd", TimeZone.getTimeZone(
                AppConfigManager.timezone()))
        if (promotion?.startEffectTime.isNullOrEmpty() || promotion?.endEffectTime.isNullOrEmpty()) {
            tvDate.visibility = View.GONE
        } else {
            tvDate.text = "${getString(StringRes.validPeriod)}: $startTimeStr~$endTimeStr"
        }

        // 优惠文本
        if (!promotion?.imageText2.isNullOrEmpty()) {
            webview.webViewClient = object : WebViewClient() {
                // A link starting with http, https included, goes to an external viewer as a new
                // task. Returning true for every URL keeps the WebView on the promotion body.
                override fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean {
                    if (url.startsWith("http")) {
                        // Failures, such as no activity able to handle the intent, are printed and
                        // ignored.
                        try {
                            val showUrl = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                            showUrl.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
                            startActivity(showUrl)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    return true
                }
            }
            webview.setBackgroundColor(Color.parseColor("#F2F5FF"))
            webview.isScrollContainer = false
            webview.isVerticalScrollBarEnabled = false
            webview.isClickable = false
            webview.settings.apply {
                setJavaScriptEnabled(false)
                setSupportZoom(false)
                setBuiltInZoomControls(false)
                displayZoomControls = true
            }
            webview.isFocusable = false
            // Stays empty outside the ph night appearance, so the style block then gets no extra
            // rules.
            var ld_color: String? = "" //富文本body颜色值
            //昼夜模式
            if (AppGlobals.countryTheme == "ph") {
                if (AppConfigManager.isAppearanceStyleIsNight) {
                    val ctx = context
                    if (ctx != null) {
                        val colorId = ResourceUtils.getResourceId(ctx, "color", addAppearanceSuffix("ph_secondary_text"))
                        val ldVal = context?.getString(colorId)
                        if (ldVal != null) {
                            ld_color = ldVal
                        }
                        // 颜色值由 #AARRGGBB 转为 CSS 的 #RRGGBBAA
                        if (ld_color!!.length == 9) {
                            // Example: #80112233 becomes #11223380.
                            ld_color = "#" + ld_color.substring(3..8) + ld_color.substring(1..2)
                        }
                    } else {
                        ld_color = null
                    }
                    // Links become white and text tags take the secondary color; these rules
                    // follow the base rules inside the style block.
                    ld_color = "a{color:#fff;}p,ul,ol,li,td,h1,h2,h3,h4,h5,caption{color:${ld_color};}"
                }
            }
            // The base rules remove default margins and give lists a one-em side padding. The
            // imageText2 HTML follows the style block.
            val head =
                "<style>*{margin: 0;}ul,ol{padding: 0 1em;}li{display: list-item;text-align: -webkit-match-parent;unicode-bidi: isolate;overflow: initial !important;}${ld_color}</style>"
            val modifyNumberHtmlString = head + promotion?.imageText2
            val modifyNumberHtmlByte: ByteArray =
                modifyNumberHtmlString.toByteArray(charset("UTF-8"))
            // The UTF-8 bytes are Base64 encoded and loaded with the base64 flag, so characters
            // such as # or % in the HTML are not read as URL syntax.
            val modifyNumberBase = Base64.encodeToString(modifyNumberHtmlByte, Base64.NO_PADDING)
            webview.loadData(modifyNumberBase, "text/html", "base64")
        } else {
            webview.visibility = View.GONE
        }
    }

    /**
     * Opens imageLink through JumpUtil with the fragment's context, and only when the link is
     * non-empty.
     */
    fun openPromotionLink(context: Context) {
        if (!promotion?.imageLink.isNullOrEmpty()) {
            JumpUtil.openUrl(this.context, promotion?.imageLink!!)
        }
    }

    override fun onResume() {
        // Popup notices are locked while this screen is resumed and unlocked in onStop, so the two
        // calls must stay paired.
        super.onResume()

        // 锁定弹窗公告
        MessageManager.setPopupNoticeLock(true)

        // 设置昼夜模式
        val isDay = AppGlobals.appearanceStyle == AppearanceStyle.DAY
        // Only the ph theme is recolored: text colors come from appearance-suffixed resources, and
        // the card and the WebView share one background.
        if (AppGlobals.countryTheme == "ph") {
            // 标题文本
            ResourceUtils.setTextColorRes(binding.tvTitle, addAppearanceSuffix("ph_primary_text"))
            // 有效期文本
            ResourceUtils.setTextColorRes(binding.tvDate, addAppearanceSuffix("ph_secondary_text"))
            // 卡片背景
            var bgColor = if (isDay) Color.parseColor("#F2F5FF") else context?.let { ResourceUtils.getColorResource(it, addSkinColorSuffix("ph_main_card_night")) }
            // Falls back to a fixed grey when no night color was obtained, for example when there
            // is no context.
            if (bgColor == null) {
                bgColor = Color.parseColor("#e8ebef")
            }
            binding.cardView.setCardBackgroundColor(bgColor)
            binding.webview.setBackgroundColor(bgColor)
        }
    }

    override fun onStop() {
        super.onStop()
        // 解锁弹窗公告
        MessageManager.setPopupNoticeLock(false)
    }

    //region - 双指缩放图片的监听器

    private inner class GestureListener : GestureDetector.SimpleOnGestureListener() {
        /**
         * Returning true from onDown lets GestureDetector keep tracking the gesture; double taps
         * are consumed with no action.
         */
        override fun onDown(e: MotionEvent): Boolean = true
        override fun onDoubleTap(e: MotionEvent): Boolean = true
    }

    /**多指触控取平均x*/
    private fun averageRawX(pointerCount: Int, motionEvent: MotionEvent): Float {
        // Adds rawX once per pointer and divides by the count; here it is only called with a count
        // of 1.
        var tempX = 0f
        for (i in 0 until pointerCount) {
            tempX += motionEvent.rawX
        }
        return tempX / pointerCount
    }

    /**多指触控取平均y*/
    private fun averageRawY(pointerCount: Int, motionEvent: MotionEvent): Float {
        var tempY = 0f
        for (i in 0 until pointerCount) {
            tempY += motionEvent.rawY
        }
        return tempY / pointerCount
    }

    //endregion

    companion object {
        const val ARG_PROMOTION = "arg_promotion"

        /**
         * The Promotion is stored with putSerializable and read back lazily; a null promotion is
         * stored as is and gives the empty screen.
         */
        fun newInstance(promotion: Promotion?): PromotionDetailFragment {
            val fragment = PromotionDetailFragment()
            val bundle = Bundle()
            bundle.putSerializable(ARG_PROMOTION, promotion)
            fragment.arguments = bundle
            return fragment
        }
    }
}
