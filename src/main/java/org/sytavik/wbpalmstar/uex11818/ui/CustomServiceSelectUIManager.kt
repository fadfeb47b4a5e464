/*
 * Fills in the styling hooks of BaseServiceSelectUIManager for the customer-service selection
 * screen. Each hook either builds a GradientDrawable with density-scaled corner radii and a color,
 * or sets text colors by resource name. Icons and banners are loaded from OnlineResourceManager,
 * with image names built from AppGlobals.channelName and, in some cases, a skin color suffix.
 * Every radius follows the same pattern: a dp amount is multiplied by DensityUtils.getDensity()
 * and passed through a when on radiusType. The class holds no state of its own, so the hooks can
 * be called in any order and more than once.
 */
package org.sytavik.wbpalmstar.uex11818.ui

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.widget.ImageView
import android.widget.TextView

import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.CornerFamily

import app.core.AppGlobals
import app.core.NavRoutes
import app.binding.ItemServiceBinding
import app.chat.DensityUtils
import app.coroutine.getColorResource
import extensions.load
import app.coroutine.setTextColorResource as setTextColorRes

import kotlin.reflect.KClass

import math.MathUtils

import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffixWithNoFilter
import org.sytavik.wbpalmstar.uex11818.base.ui.common.page.custom_service.BaseServiceSelectUIManager

import com.google.android.material.shape.ShapeAppearanceModel as ShapeAppearance

open class CustomServiceSelectUIManager: BaseServiceSelectUIManager() {
    /**
     * The tab background is rounded only at the bottom. With a density of 3.0, each bottom radius
     * is 12 × 3 = 36 px.
     */
    override fun applyTabBackground(imageView: ImageView) {
        GradientDrawable().apply {
            // Density-scaled radii, converted to the Float type
            val radiusType: KClass<out Number> = Float::class
            val bottomRightX: Float = (12 * DensityUtils.getDensity()).let { px ->
                when (radiusType) {
                    Float::class -> px
                    Double::class -> px.toDouble() as Float
                    Int::class -> MathUtils.roundToInt(if (px > 0f && px < 1f) 1f else px) as Float
                    Long::class -> MathUtils.roundToLong(if (px > 0f && px < 1f) 1f else px) as Float
                    else -> throw IllegalStateException("Type not supported")
                }
            }
            val bottomRightY: Float = (12 * DensityUtils.getDensity()).let { px ->
                when (radiusType) {
                    Float::class -> px
                    Double::class -> px.toDouble() as Float
                    Int::class -> MathUtils.roundToInt(if (px > 0f && px < 1f) 1f else px) as Float
                    Long::class -> MathUtils.roundToLong(if (px > 0f && px < 1f) 1f else px) as Float
                    else -> throw IllegalStateException("Type not supported")
                }
            }
            val bottomLeftX: Float = (12 * DensityUtils.getDensity()).let { px ->
                when (radiusType) {
                    Float::class -> px
                    Double::class -> px.toDouble() as Float
                    Int::class -> MathUtils.roundToInt(if (px > 0f && px < 1f) 1f else px) as Float
                    Long::class -> MathUtils.roundToLong(if (px > 0f && px < 1f) 1f else px) as Float
                    else -> throw IllegalStateException("Type not supported")
                }
            }
            val bottomLeftY: Float = (12 * DensityUtils.getDensity()).let { px ->
                when (radiusType) {
                    Float::class -> px
                    Double::class -> px.toDouble() as Float
                    Int::class -> MathUtils.roundToInt(if (px > 0f && px < 1f) 1f else px) as Float
                    Long::class -> MathUtils.roundToLong(if (px > 0f && px < 1f) 1f else px) as Float
                    else -> throw IllegalStateException("Type not supported")
                }
            }
            // GradientDrawable reads these as x/y pairs for top-left, top-right, bottom-right and
            // bottom-left. The four leading zeros therefore keep the top corners square.
            cornerRadii = floatArrayOf(
                0f, 0f, 0f, 0f, bottomRightX, bottomRightY, bottomLeftX, bottomLeftY
            )
            // The fill is a fixed literal color, so it does not change with the skin.
            setColor(Color.parseColor("#F4F4F4"))
        }.let { imageView.background = it }
    }

    /**
     * The text color is looked up by resource name. The background is white with an 8 dp radius,
     * for example 16 px at a density of 2.0.
     */
    override fun applyServiceTextStyle(textView: TextView) {
        textView.setTextColorRes("transparent_black_80")
        GradientDrawable().apply {
            val radiusType: KClass<out Number> = Float::class
            cornerRadius = (8 * DensityUtils.getDensity()).let { px ->
                when (radiusType) {
                    Float::class -> px
                    Double::class -> px.toDouble() as Float
                    Int::class -> MathUtils.roundToInt(if (px > 0f && px < 1f) 1f else px) as Float
                    Long::class -> MathUtils.roundToLong(if (px > 0f && px < 1f) 1f else px) as Float
                    else -> throw IllegalStateException("Type not supported")
                }
            }
            setColor(Color.WHITE)
        }.let { textView.background = it }
    }

    override fun bindItemStyle(binding: ItemServiceBinding) {
        // This single radiusType serves both drawables in this method, the 20 dp card and the 12
        // dp label.
        val radiusType: KClass<out Number> = Float::class
        binding.root.apply {
            GradientDrawable().apply {
                // The card corners scale with density: 20 dp at a density of 3.0 gives 60 px.
                cornerRadius = (20 * DensityUtils.getDensity()).let { px ->
                    when (radiusType) {
                        Float::class -> px
                        Double::class -> px.toDouble() as Float
                        Int::class -> MathUtils.roundToInt(if (px > 0f && px < 1f) 1f else px) as Float
                        Long::class -> MathUtils.roundToLong(if (px > 0f && px < 1f) 1f else px) as Float
                        else -> throw IllegalStateException("Type not supported")
                    }
                }
                setColor(Color.WHITE)
            }.let { background = it }
        }

        // 名称
        binding.tvName.setTextColorRes("transparent_black_80")

        // 标签
        binding.tvLabel.apply {
            setTextColor(Color.WHITE)
            GradientDrawable().apply {
                cornerRadius = (12 * DensityUtils.getDensity()).let { px ->
                    when (radiusType) {
                        Float::class -> px
                        Double::class -> px.toDouble() as Float
                        Int::class -> MathUtils.roundToInt(if (px > 0f && px < 1f) 1f else px) as Float
                        Long::class -> MathUtils.roundToLong(if (px > 0f && px < 1f) 1f else px) as Float
                        else -> throw IllegalStateException("Type not supported")
                    }
                }
                orientation = GradientDrawable.Orientation.TOP_BOTTOM
                // The label color comes from the skin accent resource with the skin suffix added.
                // If getColorResource returns null for that name, the label falls back to
                // transparent.
                setColor(
                    getColorResource(context, "skinAccentSelect".addSkinColorSuffixWithNoFilter())
                        ?: Color.TRANSPARENT
                )
            }.let { background = it }
        }
    }

    /**
     * Only the vnsxv3 channel uses a channel-specific icon name ("ic_CSKH_vnsxv3") with no skin
     * suffix; every other channel gets "ic_CSKH" plus the skin suffix.
     */
    override fun loadCustomerServiceIcon(imageView: ImageView) {
        imageView.load(
            imageUrl = with(OnlineResourceManager) {
                staticCustomerService(
                    if (AppGlobals.channelName == "vnsxv3")
                        "ic_CSKH_${AppGlobals.channelName}"
                    else "ic_CSKH".addSkinColorSuffixWithNoFilter()
                )
            }
        )
    }

    /**
     * The banner's top corners are rounded through its ShapeAppearanceModel, and the bottom
     * corners keep the builder's defaults.
     */
    override fun loadCustomerServiceBanner(imageView: ShapeableImageView) {
        val radiusType: KClass<out Number> = Float::class
        val topLeftRadius: Float = (12 * DensityUtils.getDensity()).let { px ->
            when (radiusType) {
                Float::class -> px
                Double::class -> px.toDouble() as Float
                Int::class -> MathUtils.roundToInt(if (px > 0f && px < 1f) 1f else px) as Float
                Long::class -> MathUtils.roundToLong(if (px > 0f && px < 1f) 1f else px) as Float
                else -> throw IllegalStateException("Type not supported")
            }
        }
        val topRightRadius: Float = (12 * DensityUtils.getDensity()).let { px ->
            when (radiusType) {
                Float::class -> px
                Double::class -> px.toDouble() as Float
                Int::class -> MathUtils.roundToInt(if (px > 0f && px < 1f) 1f else px) as Float
                Long::class -> MathUtils.roundToLong(if (px > 0f && px < 1f) 1f else px) as Float
                else -> throw IllegalStateException("Type not supported")
            }
        }
        ShapeAppearance.builder()
            .setTopLeftCorner(CornerFamily.ROUNDED, topLeftRadius)
            .setTopRightCorner(CornerFamily.ROUNDED, topRightRadius)
            .build()
            .let { imageView.shapeAppearanceModel = it }

        // The alias always includes the channel name; for channel "abc" it is
        // "CSKH_abc_top_background". The skin suffix is added only when
        // NavRoutes.isTimingEnabled() returns true.
        var bannerAlias = "CSKH_${AppGlobals.channelName}_top_background"
        if (NavRoutes.isTimingEnabled()) {
            bannerAlias = bannerAlias.addSkinColorSuffixWithNoFilter()
        }
        imageView.load(
            imageUrl = OnlineResourceManager.staticCustomerService(bannerAlias)
        )
    }
}
