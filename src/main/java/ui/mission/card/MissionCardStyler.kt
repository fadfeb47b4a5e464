/*
 * Styles the views of a mission card: the execute button, the card background, the status label,
 * the category banner with its tag, and the header row with its info icon. Each public method
 * takes the views it changes and sets size, shape, colors, fonts and click listeners on them. The
 * branch taken depends on `AppGlobals.instance.countryTheme`, and for background and text color
 * also on `TaskViewModel.instance.isLimitedTime()`. These are read on every call, so views
 * restyled after either value changes pick up the new look. Clicks first go to `ClickTracker`,
 * then run the caller's callback.
 */
package ui.mission.card

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.util.ClickTracker
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.ShapeAppearanceModel
import app.core.AppGlobals
import app.constants.ColorRes
import app.constants.FontResources
import app.constants.StringRes
import app.chat.DensityUtils
import font.FontLoader
import java.util.Locale
import math.MathUtils
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffixWithNoFilter
import org.sytavik.wbpalmstar.uex11818.base.model.data.AppearanceStyle
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.QuestInfoDetailData
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.TaskOverallStatus
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeFirstLevelMenuCategory
import app.viewmodel.TaskViewModel
import views.getColorResource
import views.load
import views.setMargins
import views.setSize
import views.setTextColorRes

/**
 * Converts a dp value to pixels of the requested number type; for whole-number
 * types a positive value below one pixel is raised to one before rounding.
 */
private inline fun <reified T : Number> Int.toPx(): T {
    // Multiplies by the screen density factor, so with a density of 2.0 the value 104 becomes 208f
    // before any rounding.
    val px = this * DensityUtils.density()
    return when (T::class) {
        Float::class -> px as T
        Double::class -> px.toDouble() as T
        // Worked case: 1 at density 0.75 gives 0.75, which is raised to 1f and rounds to 1 px
        // instead of 0; 0 and negative values are rounded as they are.
        Int::class -> MathUtils.roundToInt(if (px > 0f && px < 1f) 1f else px) as T
        Long::class -> MathUtils.roundToLong(if (px > 0f && px < 1f) 1f else px) as T
        else -> throw IllegalStateException("Type not supported")
    }
}

/**
 * Whole-pixel form, used for sizes, margins and minimum widths.
 */
private val Int.dp: Int
    get() = toPx<Int>()

/**
 * Fractional form, used for corner radii and text sizes where rounding isn't needed.
 */
private val Int.dpF: Float
    get() = toPx<Float>()

/**
 * Holds no per-card state, so one instance can style any number of cards; `gradientPalette` is its
 * only field and supplies gradient and tag colors.
 */
class MissionCardStyler {
    // Shared by the background, banner-tag and header code for the colors they don't look up by
    // resource name.
    private val gradientPalette = LayoutHelper()

    fun styleExecuteButton(
        ivExecute: ShapeableImageView,
        tvExecute: TextView,
        submit: () -> Unit
    ) {
        ivExecute.setSize(
            104.dp,
            24.dp
        )
        ivExecute.setMargins(
            top = 11.dp,
            end = 12.dp,
            bottom = 12.dp
        )
        // A 12dp corner radius on a 24dp-tall image equals half its height, which gives the button
        // fully rounded ends.
        ivExecute.shapeAppearanceModel = ShapeAppearanceModel.builder()
            .setAllCorners(CornerFamily.ROUNDED, 12.dpF)
            .build()
        // `setOnClickListener` replaces any earlier listener, so binding a reused view again does
        // not stack handlers.
        ivExecute.setOnClickListener { runSubmitClick(submit, it) }

        if (AppGlobals.instance.countryTheme == "ph") {
            tvExecute.minimumWidth = 70.dp
            // The "ph" theme uses its own font file, while the other branch keeps the view's
            // current typeface and only changes its weight.
            val typeface = FontLoader.loadTypeface(tvExecute.context, FontResources.themeFont)
            // `Typeface.create(Typeface, Int, Boolean)` with a numeric weight exists only from API
            // 28, so older devices fall back to the plain bold style.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                tvExecute.typeface = Typeface.create(typeface, 590, false)
            } else {
                tvExecute.setTypeface(typeface, Typeface.BOLD)
            }
        } else {
            tvExecute.minimumWidth = 80.dp
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                tvExecute.typeface = Typeface.create(tvExecute.typeface, 600, false)
            } else {
                tvExecute.setTypeface(null, Typeface.BOLD)
            }
        }
        // The size is passed in raw pixels that were already converted from dp, so the system
        // font-scale setting does not enlarge this text.
        tvExecute.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14.dpF)
    }

    fun applyCardBackground(
        ivExecute: ImageView,
        entity: QuestInfoDetailData
    ) {
        // Orientation and corner radius are set once here, and each branch below fills in either
        // one solid color or a two-stop gradient.
        val bgGradient = GradientDrawable().apply {
            orientation = GradientDrawable.Orientation.LEFT_RIGHT
            shape = GradientDrawable.RECTANGLE
            cornerRadius = 16.dpF
        }
        // In both themes the limited-time check comes first, so a limited-time card gets that look
        // whatever its task status is.
        if (AppGlobals.instance.countryTheme == "ph") {
            when {
                TaskViewModel.instance.isLimitedTime() -> {
                    // `setColor` turns the drawable into a single solid fill with no gradient
                    // stops.
                    bgGradient.setColor(
                        ivExecute.context
                            .getColorResource("ph_all_service_selected_bg".addAppearanceSuffix()) ?: 0
                    )
                }
                entity.taskOverallStatusType == TaskOverallStatus.GET_TASK ||
                    entity.taskOverallStatusType == TaskOverallStatus.TODO -> {
                    // Setting `colors` gives a left-to-right gradient: the first entry paints the
                    // left edge and the second paints the right edge.
                    bgGradient.colors = intArrayOf(
                        ivExecute.context
                            .getColorResource("mission_center_main_card_border_right".addSkinColorSuffix())
                            ?: 0,
                        ivExecute.context
                            .getColorResource("mission_center_main_card_border_left".addSkinColorSuffix())
                            ?: 0
                    )
                }
                entity.taskOverallStatusType == TaskOverallStatus.CLAIMABLE -> {
                    bgGradient.colors = gradientPalette.claimableColors(ivExecute.context)
                }
                else -> {
                    bgGradient.setColor(
                        ivExecute.context
                            .getColorResource("ph_all_service_selected_bg".addAppearanceSuffix()) ?: 0
                    )
                }
            }
        } else {
            when {
                TaskViewModel.instance.isLimitedTime() -> {
                    bgGradient.colors = intArrayOf(
                        ivExecute.context.getColor(ColorRes.cardGradientStart),
                        ivExecute.context.getColor(ColorRes.cardGradientEnd)
                    )
                }
                entity.taskOverallStatusType == TaskOverallStatus.GET_TASK ||
                    entity.taskOverallStatusType == TaskOverallStatus.TODO -> {
                    bgGradient.colors = intArrayOf(
                        ivExecute.context
                            .getColorResource("points_mall_btn_gradient_left".addSkinColorSuffix())
                            ?: 0,
                        ivExecute.context
                            .getColorResource("points_mall_btn_gradient_right".addSkinColorSuffix())
                            ?: 0
                    )
                }
                entity.taskOverallStatusType == TaskOverallStatus.CLAIMABLE -> {
                    bgGradient.colors = gradientPalette.claimableColors(ivExecute.context)
                }
                else -> bgGradient.colors = intArrayOf(
                    ivExecute.context.getColor(ColorRes.cardGradientStart),
                    ivExecute.context.getColor(ColorRes.cardGradientEnd)
                )
            }
        }
        ivExecute.background = bgGradient
    }

    fun bindStatusText(
        tvExecute: TextView,
        entity: QuestInfoDetailData
    ) {
        // Only the "ph" theme changes the text color by status; every other theme always uses
        // white.
        if (AppGlobals.instance.countryTheme == "ph") {
            when {
                TaskViewModel.instance.isLimitedTime() -> {
                    tvExecute.setTextColorRes("ph_tertiary_text".addAppearanceSuffix())
                }
                entity.taskOverallStatusType == TaskOverallStatus.GET_TASK ||
                    entity.taskOverallStatusType == TaskOverallStatus.TODO ||
                    entity.taskOverallStatusType == TaskOverallStatus.CLAIMABLE -> {
                    tvExecute.setTextColor(Color.WHITE)
                }
                else -> {
                    tvExecute.setTextColorRes("ph_tertiary_text".addAppearanceSuffix())
                }
            }
        } else {
            tvExecute.setTextColor(Color.WHITE)
        }

        // Because this `when` is used as a value with no `else`, it must cover every
        // `TaskOverallStatus`, so adding a status stops compilation until it gets a branch here.
        tvExecute.text = when (entity.taskOverallStatusType) {
            TaskOverallStatus.GET_TASK -> tvExecute.context.getString(StringRes.taskGetTask)
            TaskOverallStatus.TODO -> tvExecute.context.getString(StringRes.taskTodo)
            TaskOverallStatus.CLAIMABLE -> tvExecute.context.getString(StringRes.taskClaimable)
            TaskOverallStatus.IN_PROGRESS -> tvExecute.context.getString(StringRes.taskInProgress)
            TaskOverallStatus.COMPLETED -> tvExecute.context.getString(StringRes.taskCompleted)
            TaskOverallStatus.REJECTED -> tvExecute.context.getString(StringRes.taskRejected)
            TaskOverallStatus.EXPIRED -> tvExecute.context.getString(StringRes.taskExpired)
        }
    }

    fun bindBannerTag(
        ivBanner: ImageView,
        tvBannerTag: TextView,
        label: String
    ) {
        // Labels are matched by exact, case-sensitive equality with the constant names, so "live"
        // in lower case falls through to `else`.
        when {
            label == HomeFirstLevelMenuCategory.GameMenu.SP.name -> {
                // The image key is the label in lower case, so "LIVE" loads the resource built
                // from "ic_card_banner_live".
                loadBannerImage(ivBanner, label.lowercase(Locale.ROOT))
                bindTagText(tvBannerTag, StringRes.bannerTagSp, gradientPalette.tagColor(label))
            }
            label == HomeFirstLevelMenuCategory.GameMenu.DZ.name -> {
                loadBannerImage(ivBanner, label.lowercase(Locale.ROOT))
                bindTagText(tvBannerTag, StringRes.bannerTagDz, gradientPalette.tagColor(label))
            }
            label == HomeFirstLevelMenuCategory.GameMenu.LIVE.name -> {
                loadBannerImage(ivBanner, label.lowercase(Locale.ROOT))
                bindTagText(tvBannerTag, StringRes.bannerTagLive, gradientPalette.tagColor(label))
            }
            label == HomeFirstLevelMenuCategory.GameMenu.MINI.name -> {
                loadBannerImage(ivBanner, label.lowercase(Locale.ROOT))
                bindTagText(tvBannerTag, StringRes.bannerTagMini, gradientPalette.tagColor(label))
            }
            label == HomeFirstLevelMenuCategory.Other.OTHER.name -> {
                loadBannerImage(ivBanner, label.lowercase(Locale.ROOT))
                bindTagText(tvBannerTag, StringRes.bannerTagOther, gradientPalette.tagColor(label))
            }
            label == HomeFirstLevelMenuCategory.GameMenu.QP.name -> {
                loadBannerImage(ivBanner, label.lowercase(Locale.ROOT))
                bindTagText(tvBannerTag, StringRes.bannerTagQp, gradientPalette.tagColor(label))
            }
            label == HomeFirstLevelMenuCategory.Other.RECHARGE.name -> {
                loadBannerImage(ivBanner, label.lowercase(Locale.ROOT))
                bindTagText(tvBannerTag, StringRes.bannerTagRecharge, gradientPalette.tagColor(label))
            }
            label == HomeFirstLevelMenuCategory.GameMenu.CP.name -> {
                loadBannerImage(ivBanner, label.lowercase(Locale.ROOT))
                bindTagText(tvBannerTag, StringRes.bannerTagCp, gradientPalette.tagColor(label))
            }
            label == HomeFirstLevelMenuCategory.GameMenu.BY.name -> {
                loadBannerImage(ivBanner, label.lowercase(Locale.ROOT))
                bindTagText(tvBannerTag, StringRes.bannerTagBy, gradientPalette.tagColor(label))
            }
            label == HomeFirstLevelMenuCategory.GameMenu.DJ.name -> {
                loadBannerImage(ivBanner, label.lowercase(Locale.ROOT))
                bindTagText(tvBannerTag, StringRes.bannerTagDj, gradientPalette.tagColor(label))
            }
            // This label is compared as a plain string literal rather than through a category
            // constant.
            label == "ES" -> {
                loadBannerImage(ivBanner, "es")
                bindTagText(tvBannerTag, StringRes.bannerTagEs, gradientPalette.tagColor(label))
            }
            else -> {
                // INVISIBLE hides the banner but keeps its space in the layout, and the tag text
                // is cleared so a reused view shows no old label.
                ivBanner.background = null
                ivBanner.visibility = View.INVISIBLE
                tvBannerTag.text = ""
            }
        }
    }

    fun bindMissionHeader(
        ivTopTitleBg: ImageView,
        tvMissionName: TextView,
        infoClickView: View,
        ivInfo: ImageView,
        onInfo: () -> Unit
    ) {
        // Only the height is set here; the width stays whatever the layout gives.
        ivTopTitleBg.setSize(height = 24.dp)
        ivTopTitleBg.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            orientation = GradientDrawable.Orientation.LEFT_RIGHT
            // Corner radii go in x/y pairs in the order top-left, top-right, bottom-right,
            // bottom-left, so the top corners are rounded by 6dp and the bottom corners stay
            // square.
            cornerRadii = floatArrayOf(
                6.dpF, 6.dpF,
                6.dpF, 6.dpF,
                0f, 0f,
                0f, 0f
            )
            colors = gradientPalette.gradientColors(isLast = false)
        }

        if (AppGlobals.instance.countryTheme == "ph") {
            tvMissionName.setTextColorRes("ph_primary_text".addAppearanceSuffix())
            val typeface = FontLoader.loadTypeface(tvMissionName.context, FontResources.themeFont)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                tvMissionName.typeface = Typeface.create(typeface, 590, false)
            } else {
                tvMissionName.setTypeface(typeface, Typeface.BOLD)
            }
        } else {
            tvMissionName.setTextColorRes("mission_center_primary_text_color")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                tvMissionName.typeface = Typeface.create(tvMissionName.typeface, 600, false)
            } else {
                tvMissionName.setTypeface(null, Typeface.BOLD)
            }
        }
        // With a 310dp limit, longer names can't push the info icon out of the row.
        tvMissionName.maxWidth = 310.dp
        tvMissionName.setMargins(start = 8.dp, end = 8.dp)
        tvMissionName.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14.dpF)
        // At 30dp wide, the touch area is larger than the 12dp icon it surrounds.
        infoClickView.setSize(width = 30.dp)
        // The wider touch area only reports the click; the info action is bound to the icon.
        infoClickView.setOnClickListener { consumeClick(it) }
        if (AppGlobals.instance.countryTheme == "ph") {
            // Only the "ph" theme adds the appearance suffix to the icon key; other themes load
            // the base key.
            ivInfo.load(
                OnlineResourceManager.staticTaskCenter(
                    "ic_task_info".addAppearanceSuffix()
                )
            )
        } else {
            ivInfo.load(
                OnlineResourceManager.staticTaskCenter("ic_task_info")
            )
        }
        ivInfo.setSize(12.dp)
        ivInfo.setMargins(end = 9.dp)
        // The caller's `onInfo` runs only when the icon itself is tapped.
        ivInfo.setOnClickListener { runInfoClick(onInfo, it) }
    }

    private fun loadBannerImage(
        ivBanner: ImageView,
        label: String
    ) {
        // Set to visible first, because the `else` branch of `bindBannerTag` may have hidden a
        // reused view.
        ivBanner.visibility = View.VISIBLE
        if (AppGlobals.instance.countryTheme == "ph") {
            // The night style in the "ph" theme applies the skin-color suffix first and then the
            // appearance suffix, so both suffixes end up in the key in that order.
            if (AppGlobals.instance.appearanceStyle == AppearanceStyle.NIGHT) {
                ivBanner.load(
                    OnlineResourceManager.staticTaskCenter(
                        "${"ic_card_banner_$label".addSkinColorSuffixWithNoFilter()}".addAppearanceSuffix()
                    )
                )
            } else {
                ivBanner.load(
                    OnlineResourceManager.staticTaskCenter("ic_card_banner_$label".addAppearanceSuffix())
                )
            }
        } else {
            ivBanner.load(
                OnlineResourceManager.staticTaskCenter("ic_card_banner_$label")
            )
        }
    }

    private fun bindTagText(
        view: TextView,
        textRes: Int,
        colorHex: String
    ) {
        view.text = view.context.getString(textRes)
        // `Color.parseColor` throws `IllegalArgumentException` if the string from `tagColor` isn't
        // a color format it accepts.
        view.setTextColor(Color.parseColor(colorHex))
    }

    companion object {
        /**
         * Tracking happens before the callback, so a click is recorded even if `submit` throws.
         */
        private fun runSubmitClick(submit: () -> Unit, view: View) {
            consumeClick(view)
            submit.invoke()
        }

        private fun runInfoClick(onInfo: () -> Unit, view: View) {
            consumeClick(view)
            onInfo.invoke()
        }

        /**
         * Every click handler in this class goes through this method, so changing it changes
         * tracking for the execute button, the info icon and the info touch area.
         */
        private fun consumeClick(view: View) {
            ClickTracker.track(view)
        }
    }
}
