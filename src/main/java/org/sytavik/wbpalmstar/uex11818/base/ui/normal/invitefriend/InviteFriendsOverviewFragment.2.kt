/*
 * Restyles the invite-friends overview screen for the current country theme, appearance (day or
 * night) and skin style, all of which are read from AppGlobals and SystemSettingsManager each time
 * a method runs. When the skin changes, switchSkin first lets the base class switch, then works
 * through the view binding: it loads remote card and icon images, sets text colours, sizes and
 * padding, and paints the two rounded cards with getCardBackgroundColor. It finishes with
 * updateMonthTabs. buildColoredTitle follows the same theme rules to build two-part label/value
 * text.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.invitefriend

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.TypedValue
import androidx.core.graphics.toColorInt
import app.base.SkinAwareActivity
import binding.InviteFriendsOverviewBinding
import app.core.AppGlobals
import app.coroutine.ImageLoader
import app.coroutine.ViewLayoutUtils
import kotlin.math.roundToInt
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.SystemSettingsManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffixWithNoFilter
import org.sytavik.wbpalmstar.uex11818.base.model.data.AppearanceStyle
import app.chat.DensityUtils
import viewbinding.viewBinding

/**
 * The screen is driven by the base class calling switchSkin with the new skin name; the layout is
 * reached only through binding().
 */
class InviteFriendsOverviewFragment : SkinAwareActivity<InviteFriendsOverviewBinding>() {

    /**
     * The binding is bound by the viewBinding delegate from the root view, so it can only be read
     * once that view exists.
     */
    private val binding: InviteFriendsOverviewBinding by viewBinding { InviteFriendsOverviewBinding.bind(it) }

    /**
     * super.switchSkin runs first so the base class has applied the new skin before this screen
     * reads the skin-dependent colours and assets below.
     */
    override fun switchSkin(skinStyle: String) {
        super.switchSkin(skinStyle)
        binding().run {
            // The "ph" theme builds the asset name by passing the base name through
            // addAppearanceSuffix and then addSkinColorSuffixWithNoFilter. Other themes append the
            // lowercased skin style, so skin "Blue" requests "ic_committee_card_bg_blue".
            if (AppGlobals.countryTheme == "ph") {
                ImageLoader.load(
                    ivCardBg,
                    OnlineResourceManager.staticInviteFriends(
                        addSkinColorSuffixWithNoFilter(
                            addAppearanceSuffix("ic_committee_card_bg")
                        )
                    )
                )
            } else {
                ImageLoader.load(
                    ivCardBg,
                    OnlineResourceManager.staticInviteFriends("ic_committee_card_bg_${SystemSettingsManager.getSkinStyle().lowercase()}")
                )
            }
            // Under "ph", the today card picks a night or day asset, and only the night name goes
            // through addSkinColorSuffixWithNoFilter.
            if (AppGlobals.countryTheme == "ph") {
                if (AppGlobals.appearanceStyle == AppearanceStyle.NIGHT) {
                    ImageLoader.load(
                        ivTodayCardBg,
                        OnlineResourceManager.staticInviteFriends(addSkinColorSuffixWithNoFilter("ic_today_card_bg_night"))
                    )
                } else {
                    ImageLoader.load(
                        ivTodayCardBg,
                        OnlineResourceManager.staticInviteFriends("ic_today_card_bg_day")
                    )
                }
            } else {
                // Outside "ph", the today card uses one asset name whatever the appearance or
                // skin.
                ImageLoader.load(ivTodayCardBg, OnlineResourceManager.staticInviteFriends("ic_today_card_bg"))
            }
            // The data card follows the same rules as the today card: under "ph" it switches on
            // night versus day, and elsewhere it uses a single fixed asset.
            if (AppGlobals.countryTheme == "ph") {
                if (AppGlobals.appearanceStyle == AppearanceStyle.NIGHT) {
                    ImageLoader.load(
                        ivDataCard,
                        OnlineResourceManager.staticInviteFriends(addSkinColorSuffixWithNoFilter("ic_data_card_bg_night"))
                    )
                } else {
                    ImageLoader.load(
                        ivDataCard,
                        OnlineResourceManager.staticInviteFriends("ic_data_card_bg_day")
                    )
                }
            } else {
                ImageLoader.load(ivDataCard, OnlineResourceManager.staticInviteFriends("ic_data_card_bg"))
            }
            // The transfer button and the three tip icons below all use the same split: the
            // skin-colour suffix helper under "ph", or the lowercased skin-style suffix otherwise.
            // The tip icons share the base name "ic_tips".
            if (AppGlobals.countryTheme == "ph") {
                ImageLoader.load(
                    ivTransferBtn,
                    OnlineResourceManager.staticInviteFriends(addSkinColorSuffixWithNoFilter("ic_transfer_btn"))
                )
            } else {
                ImageLoader.load(
                    ivTransferBtn,
                    OnlineResourceManager.staticInviteFriends("ic_transfer_btn_${SystemSettingsManager.getSkinStyle().lowercase()}")
                )
            }
            if (AppGlobals.countryTheme == "ph") {
                ImageLoader.load(
                    ivTips1,
                    OnlineResourceManager.staticInviteFriends(addSkinColorSuffixWithNoFilter("ic_tips"))
                )
            } else {
                ImageLoader.load(
                    ivTips1,
                    OnlineResourceManager.staticInviteFriends("ic_tips_${SystemSettingsManager.getSkinStyle().lowercase()}")
                )
            }
            if (AppGlobals.countryTheme == "ph") {
                ImageLoader.load(
                    ivTips2,
                    OnlineResourceManager.staticInviteFriends(addSkinColorSuffixWithNoFilter("ic_tips"))
                )
            } else {
                ImageLoader.load(
                    ivTips2,
                    OnlineResourceManager.staticInviteFriends("ic_tips_${SystemSettingsManager.getSkinStyle().lowercase()}")
                )
            }
            if (AppGlobals.countryTheme == "ph") {
                ImageLoader.load(
                    ivTips3,
                    OnlineResourceManager.staticInviteFriends(addSkinColorSuffixWithNoFilter("ic_tips"))
                )
            } else {
                ImageLoader.load(
                    ivTips3,
                    OnlineResourceManager.staticInviteFriends("ic_tips_${SystemSettingsManager.getSkinStyle().lowercase()}")
                )
            }
            // Titles and descriptive labels take loadingDialog.primaryTextColor, so they change
            // with whatever that object holds when the skin switches.
            tvTitle.setTextColor(loadingDialog.primaryTextColor)
            tvTodayCardTitle.setTextColor(loadingDialog.primaryTextColor)
            tvYesterdayEffective.setTextColor(loadingDialog.primaryTextColor)
            tvUnitMembers1.setTextColor(loadingDialog.primaryTextColor)
            tvTodayReferrals.setTextColor(loadingDialog.primaryTextColor)
            tvYesterdayFirstDeposit.setTextColor(loadingDialog.primaryTextColor)
            tvUnitMembers2.setTextColor(loadingDialog.primaryTextColor)
            tvDataCardTitle.setTextColor(loadingDialog.primaryTextColor)
            tvTeamSize.setTextColor(loadingDialog.primaryTextColor)
            tvEffectiveMembers.setTextColor(loadingDialog.primaryTextColor)
            tvNewReferrals.setTextColor(loadingDialog.primaryTextColor)
            tvFirstDeposits.setTextColor(loadingDialog.primaryTextColor)
            tvTeamSizeLabel.setTextColor(loadingDialog.primaryTextColor)
            tvCommissionLabel.setTextColor(loadingDialog.primaryTextColor)
            tvEffectiveMembersLabel.setTextColor(loadingDialog.primaryTextColor)
            tvInviteLabel.setTextColor(loadingDialog.primaryTextColor)
            tvFirstDepositsLabel.setTextColor(loadingDialog.primaryTextColor)


            // Withdrawal labels, the unit-members label and every numeric value field use
            // loadingDialog.bottomBarColor, which sets them apart from the primary-coloured labels
            // above.
            tvWithdrawalAvailableLabel.setTextColor(loadingDialog.bottomBarColor)
            tvWithdrawalUnreachedLabel.setTextColor(loadingDialog.bottomBarColor)
            tvWithdrawalAvailableLabel.setTextColor(loadingDialog.bottomBarColor)
            tvWithdrawalUnreachedLabel.setTextColor(loadingDialog.bottomBarColor)
            tvYesterdayEffectiveValue.setTextColor(loadingDialog.bottomBarColor)
            tvUnitMembers1Value.setTextColor(loadingDialog.bottomBarColor)
            tvTodayReferralsValue.setTextColor(loadingDialog.bottomBarColor)
            tvYesterdayFirstDepositValue.setTextColor(loadingDialog.bottomBarColor)
            tvUnitMembers2Value.setTextColor(loadingDialog.bottomBarColor)
            tvTeamSizeValue.setTextColor(loadingDialog.bottomBarColor)
            tvEffectiveMembersValue.setTextColor(loadingDialog.bottomBarColor)
            tvNewReferralsValue.setTextColor(loadingDialog.bottomBarColor)
            tvFirstDepositsValue.setTextColor(loadingDialog.bottomBarColor)
            tvUnitMembersLabel.setTextColor(loadingDialog.bottomBarColor)
            tvUnitMembersValue.setTextColor(loadingDialog.bottomBarColor)
            tvWithdrawalAwardedLabel.setTextColor(loadingDialog.bottomBarColor)


            // The size is given in raw pixels as 10 × density, so on a density of 2.5 the text is
            // 25 px.
            tvPromotionAwardLabel.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                10 * DensityUtils.density
            )
            // 大于0但不足1像素的值按1像素计
            val paddingTop = 7 * DensityUtils.density
            // roundToInt converts the float padding to whole pixels. For example, density 2.75
            // gives 19.25, which becomes 19 px.
            ViewLayoutUtils.setPadding(
                tvPromotionAwardLabel,
                top = (if (paddingTop > 0f && paddingTop < 1f) 1f else paddingTop).roundToInt()
            )

            // The description colour is ARGB. Under "ph" it picks a translucent white for night or
            // a translucent black for day; other themes use a single fixed colour.
            if (AppGlobals.countryTheme == "ph") {
                if (AppGlobals.appearanceStyle == AppearanceStyle.NIGHT) {
                    tvPromotionAwardDesc.setTextColor(Color.parseColor("#99FFFFFF"))
                } else {
                    tvPromotionAwardDesc.setTextColor(Color.parseColor("#80000000"))
                }
            }else{
                tvPromotionAwardDesc.setTextColor(Color.parseColor("#CC6D7693"))
            }

            // Each card gets its own new GradientDrawable, so changing one card's shape or colour
            // later does not affect the other. The corner radius scales with density: at density 3
            // it is 60 px.
            clAvailable.background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = 20 * DensityUtils.density
                setColor(getCardBackgroundColor())
            }

            clUnreached.background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = 20 * DensityUtils.density
                setColor(getCardBackgroundColor())
            }

            // 更新标签文字颜色
            updateMonthTabs()
        }
    }

    /**
     * Returns the delegated binding property, which gives the base class and switchSkin the same
     * bound views.
     */
    override fun binding(): InviteFriendsOverviewBinding {
        return binding
    }


    /**
     * Builds label followed by value in one string. For label "Team: " and value "12", characters
     * 0–6 carry the label colour, and characters 6–8 carry the value colour and bold. The offsets
     * shift because appending a Spanned into the builder keeps its spans.
     */
    fun buildColoredTitle(label: String, value: String): SpannableStringBuilder {
        val builder = SpannableStringBuilder()

        // 定义颜色
        val labelColor = if (AppGlobals.countryTheme == "ph") {
            if (AppGlobals.appearanceStyle == AppearanceStyle.NIGHT) {
                Color.parseColor("#99FFFFFF")
            } else {
                Color.parseColor("#80000000")
            }
        } else {
            "#B22E333F".toColorInt()

        }
        // The value colour follows the same theme and appearance choice as the label colour, but
        // it is more opaque, so the number stands out from its label.
        val valueColor = if (AppGlobals.countryTheme == "ph") {
            if (AppGlobals.appearanceStyle == AppearanceStyle.NIGHT) {
                Color.WHITE
            } else {
                Color.parseColor("#CC000000")
            }
        } else {
            "#2E333F".toColorInt()
        }

        // 第一部分：label（非粗体）
        val labelSpannable = SpannableString(label)
        // The span covers the whole label. SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted later at
        // either edge from taking on this colour.
        labelSpannable.setSpan(
            ForegroundColorSpan(labelColor),
            0,
            label.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        builder.append(labelSpannable)

        // 第二部分：value（粗体）
        val valueSpannable = SpannableString(value)
        // Colour and bold are two separate spans over the same range of value; the bold span is
        // added just below.
        valueSpannable.setSpan(
            ForegroundColorSpan(valueColor),
            0,
            value.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // ✅ 设置value部分为粗体
        valueSpannable.setSpan(
            StyleSpan(android.graphics.Typeface.BOLD),
            0,
            value.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // The value is appended after the label, so its spans start where the label ends.
        builder.append(valueSpannable)

        return builder
    }

    //皮肤卡片背景色
    fun getCardBackgroundColor(): Int {
        // ✅ 从SystemSettings获取当前的SkinStyle
        val skinStyle = SystemSettingsManager.getSkinStyle()

        // 根据appearanceStyle和skinStyle返回对应的颜色值
        return if (AppGlobals.countryTheme =="ph") {
            // The skin style is read on every call, so the card colour always matches the current
            // setting. Under "ph", the lowercased name picks a night or day colour: "Purple" at
            // night gives #B880FF. Names not in the list fall back to the blue entry of that mode.
            if (AppGlobals.appearanceStyle == AppearanceStyle.NIGHT) {
                // ✅ 夜间模式：根据不同的skinStyle返回不同颜色
                when (skinStyle.lowercase()) {
                    "purple" -> Color.parseColor("#B880FF")  // 紫色皮肤
                    "pink" -> Color.parseColor("#ED2591")    // 粉色皮肤
                    "green" -> Color.parseColor("#08BF7D")   // 绿色皮肤
                    "bluepurple" -> Color.parseColor("#6F75FF")     // 蓝紫色皮肤
                    "blue" -> Color.parseColor("#569CFF")   // 蓝色皮肤
                    else -> Color.parseColor("#569CFF")   // 默认蓝色
                }
            } else {
                // ✅ 日间模式：根据不同的skinStyle返回不同颜色
                when (skinStyle.lowercase()) {
                    "purple" -> Color.parseColor("#8D51F6")  // 紫色皮肤
                    "pink" -> Color.parseColor("#ED2591")    // 粉色皮肤
                    "green" -> Color.parseColor("#25B883")   // 绿色皮肤
                    "bluepurple" -> Color.parseColor("#5A61FF")     // 蓝紫色皮肤
                    "blue" -> Color.parseColor("#1778FF")     // 蓝色皮肤
                    else -> Color.parseColor("#1778FF")  // 默认蓝色
                }
            }
        } else{
            // Themes other than "ph" have their own palette, including "orange", "red" and "dark",
            // which the "ph" palette lacks. Skins found only in the "ph" palette, such as "pink",
            // fall back to the default blue #3C82E5 here.
            when (skinStyle.lowercase()) {
                "purple" -> "#5054E9".toColorInt()
                "orange" -> "#FFA643".toColorInt()
                "green" -> "#46B368".toColorInt()
                "blue" -> "#3C82E5".toColorInt()
                "red" -> "#EB5752".toColorInt()
                "dark" -> "#CAA97A".toColorInt()
                else -> "#3C82E5".toColorInt()  // 默认蓝色
            }
        }
    }

}
