/*
 * Renders a three-piece level badge on top of LevelBadgeLayout: each show override loads one
 * resource group into the first, middle and last image parts and sets the label's color and text,
 * while onBadgeReady sizes the badge and its label. Every show override sets all five of these, so
 * switching levels never leaves pieces of the previous one behind. Dimensions are dp values
 * multiplied by DensityUtils.getDensity(), and the integer ones pass through toPx.
 */
package app.mine

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import app.chat.DensityUtils
import androidx.core.content.ContextCompat as ContextColors
import app.constants.ColorRes
import app.config.NavResIds
import app.constants.StringRes
import views.setSize
import app.vip.LevelBadgeLayout
import kotlin.math.roundToInt

/**
 * 身份徽章视图
 * 由首、中、尾三段图片和身份文字组成
 */
class IdentityBadgeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LevelBadgeLayout(context, attrs, defStyleAttr) {

    /**
     * 初始化 UI 样式
     * 尺寸 16dp，文字内边距，字号 8dp（按像素设置）
     */
    override fun onBadgeReady() {
        // The height is 16 times the density, so it is 32 px at density 2.0 and 12 px at 0.75.
        setSize(height = (16f * DensityUtils.getDensity()).toPx())
        identityText.apply {
            // Left, top and right padding are 1, 1 and 3 density units, and bottom is 0. At
            // density 0.75, toPx raises the left and top 0.75 px to 1 and rounds the right 2.25 px
            // to 2, so thin padding never vanishes.
            setPadding(
                (DensityUtils.getDensity() * 1f).toPx(),
                (1f * DensityUtils.getDensity()).toPx(),
                (3f * DensityUtils.getDensity()).toPx(),
                0
            )
            // The size skips toPx and stays fractional, e.g. 8 × 0.75 = 6.0 px and 8 × 2.75 = 22.0
            // px. COMPLEX_UNIT_PX keeps the system from scaling it again.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 8f * DensityUtils.getDensity())
        }
    }

    /**
     * The five properties are set from matching admin resources. The other show overrides repeat
     * this pattern with their own groups.
     */
    override fun showAdminLevel() {
        firstPart.setImageResource(NavResIds.badgeAdminFirst)
        middlePart.setImageResource(NavResIds.badgeAdminMiddle)
        lastPart.setImageResource(NavResIds.badgeAdminLast)
        // ContextCompat resolves the color resource to a color int through the view's context
        // before it is applied.
        identityText.setTextColor(ContextColors.getColor(context, ColorRes.badgeAdminText))
        identityText.setText(StringRes.badgeAdminLabel)
    }

    override fun showLevel5() {
        firstPart.setImageResource(NavResIds.badgeLevel5First)
        middlePart.setImageResource(NavResIds.badgeLevel5Middle)
        lastPart.setImageResource(NavResIds.badgeLevel5Last)
        identityText.setTextColor(ContextColors.getColor(context, ColorRes.badgeLevel5Text))
        identityText.setText(StringRes.badgeLevel5Label)
    }

    override fun showLevel3() {
        firstPart.setImageResource(NavResIds.badgeLevel3First)
        middlePart.setImageResource(NavResIds.badgeLevel3Middle)
        lastPart.setImageResource(NavResIds.badgeLevel3Last)
        identityText.setTextColor(ContextColors.getColor(context, ColorRes.badgeLevel3Text))
        identityText.setText(StringRes.badgeLevel3Label)
    }

    override fun showLevel0() {
        firstPart.setImageResource(NavResIds.badgeLevel0First)
        middlePart.setImageResource(NavResIds.badgeLevel0Middle)
        lastPart.setImageResource(NavResIds.badgeLevel0Last)
        identityText.setTextColor(ContextColors.getColor(context, ColorRes.badgeLevel0Text))
        identityText.setText(StringRes.badgeLevel0Label)
    }

    override fun showLevel4() {
        firstPart.setImageResource(NavResIds.badgeLevel4First)
        middlePart.setImageResource(NavResIds.badgeLevel4Middle)
        lastPart.setImageResource(NavResIds.badgeLevel4Last)
        identityText.setTextColor(ContextColors.getColor(context, ColorRes.badgeLevel4Text))
        identityText.setText(StringRes.badgeLevel4Label)
    }

    override fun showLevel1() {
        firstPart.setImageResource(NavResIds.badgeLevel1First)
        middlePart.setImageResource(NavResIds.badgeLevel1Middle)
        lastPart.setImageResource(NavResIds.badgeLevel1Last)
        identityText.setTextColor(ContextColors.getColor(context, ColorRes.badgeLevel1Text))
        identityText.setText(StringRes.badgeLevel1Label)
    }

    override fun showLevel2() {
        firstPart.setImageResource(NavResIds.badgeLevel2First)
        middlePart.setImageResource(NavResIds.badgeLevel2Middle)
        lastPart.setImageResource(NavResIds.badgeLevel2Last)
        identityText.setTextColor(ContextColors.getColor(context, ColorRes.badgeLevel2Text))
        identityText.setText(StringRes.badgeLevel2Label)
    }

    /**
     * Level 6 uses the badgeSpecial resource group, not a badgeLevel6 one.
     */
    override fun showLevel6() {
        firstPart.setImageResource(NavResIds.badgeSpecialFirst)
        middlePart.setImageResource(NavResIds.badgeSpecialMiddle)
        lastPart.setImageResource(NavResIds.badgeSpecialLast)
        identityText.setTextColor(ContextColors.getColor(context, ColorRes.badgeSpecialText))
        identityText.setText(StringRes.badgeSpecialLabel)
    }

    // 介于 0 和 1 之间的像素值按 1 处理，其余四舍五入
    private fun Float.toPx(): Int = (if (this > 0f && this < 1f) 1f else this).roundToInt()
}
