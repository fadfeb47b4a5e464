package app.theme2

import android.graphics.Color
import app.core.AppGlobals
import app.coroutine.ResourceUtils
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffix
import org.sytavik.wbpalmstar.uex11818.base.model.data.AppearanceStyle

/**
 * Theme-specific value providers
 */
object ThemeValues {
    
    /**
     * Get title bar height based on theme
     */
    fun getTitleBarHeight(): Int {
        // The theme is read from AppGlobals on every call and nothing here is cached, so a theme
        // switch is reflected on the next call. Only ph differs, 510 against 500; any unrecognised
        // theme code gets the vi/cn value.
        return when (AppGlobals.instance.countryTheme) {
            "vi" -> 500      // vi theme
            "cn" -> 500      // cn theme  
            "ph" -> 510      // ph theme
            else -> 500
        }
    }
    
    /**
     * Get tab bar height based on theme  
     */
    fun getTabBarHeight(): Int {
        // ph is 44 against 42; unknown themes get 42.
        return when (AppGlobals.instance.countryTheme) {
            "vi" -> 42       // vi theme
            "cn" -> 42       // cn theme
            "ph" -> 44       // ph theme
            else -> 42
        }
    }
    
    /**
     * Get selected tab background color based on theme
     */
    fun getSelectedTabBackground(): Int {
        // For ph, addAppearanceSuffix runs first and addSkinColorSuffix is applied to its result,
        // so the looked-up name carries both suffixes in that order; swapping the calls changes
        // the name. Unknown themes return 0, which Android reads as Color.TRANSPARENT.
        // getTabIndicatorBackground, getToolbarBackground, getActionButtonBackground,
        // getHighlightBackground and getBannerBackground return exactly these values.
        return when (AppGlobals.instance.countryTheme) {
            "vi" -> Color.WHITE                                          // vi theme
            "cn" -> Color.WHITE                                          // cn theme
            "ph" -> ResourceUtils.getColorResource(AppGlobals.instance.context, addSkinColorSuffix(addAppearanceSuffix("ph_blue_tab_bg"))) // ph theme
            else -> 0
        } ?: 0
    }
    
    /**
     * Get tab indicator background color based on theme
     */
    fun getTabIndicatorBackground(): Int {
        return when (AppGlobals.instance.countryTheme) {
            "vi" -> Color.WHITE                                          // vi theme
            "cn" -> Color.WHITE                                          // cn theme
            "ph" -> ResourceUtils.getColorResource(AppGlobals.instance.context, addSkinColorSuffix(addAppearanceSuffix("ph_blue_tab_bg"))) // ph theme
            else -> 0
        } ?: 0
    }
    
    /**
     * Get item spacing based on theme
     */
    fun getItemSpacing(): Int {
        // ph halves the spacing, 8 against 16.
        return when (AppGlobals.instance.countryTheme) {
            "vi" -> 16       // vi theme
            "cn" -> 16       // cn theme
            "ph" -> 8        // ph theme  
            else -> 16
        }
    }
    
    /**
     * Get item divider color based on theme
     */
    fun getItemDividerColor(): Int {
        // vi and cn use a fixed #CECECE that does not depend on appearance; only ph follows
        // appearance through the suffixed resource.
        return when (AppGlobals.instance.countryTheme) {
            "vi" -> Color.parseColor("#CECECE")                         // vi theme
            "cn" -> Color.parseColor("#CECECE")                         // cn theme
            "ph" -> ResourceUtils.getColorResource(AppGlobals.instance.context, addAppearanceSuffix("ph_all_item_divider")) // ph theme
            else -> 0
        } ?: 0
    }
    
    /**
     * Get disabled alpha value based on theme
     */
    fun getDisabledAlpha(): Float {
        // ph returns 1.0, so disabled items are not dimmed at all on ph; vi, cn and unknown themes
        // use 0.6.
        return when (AppGlobals.instance.countryTheme) {
            "vi" -> 0.6f     // vi theme
            "cn" -> 0.6f     // cn theme
            "ph" -> 1.0f     // ph theme
            else -> 0.6f
        }
    }
    
    /**
     * Get primary text color based on theme
     */
    fun getPrimaryTextColor(): Int {
        return when (AppGlobals.instance.countryTheme) {
            "vi" -> ResourceUtils.getColorResource(AppGlobals.instance.context, "primary_text")           // vi theme
            "cn" -> ResourceUtils.getColorResource(AppGlobals.instance.context, "primary_text")           // cn theme  
            "ph" -> ResourceUtils.getColorResource(AppGlobals.instance.context, addAppearanceSuffix("ph_primary_text")) // ph theme
            else -> 0
        } ?: 0
    }
    
    /**
     * Get dark primary text color based on theme
     */
    fun getDarkPrimaryTextColor(): Int {
        // vi and cn use a fixed #242830 instead of the primary_text resource, so this does not
        // follow changes to that resource. ph resolves the same name as getPrimaryTextColor.
        return when (AppGlobals.instance.countryTheme) {
            "vi" -> Color.parseColor("#242830")                          // vi theme
            "cn" -> Color.parseColor("#242830")                          // cn theme
            "ph" -> ResourceUtils.getColorResource(AppGlobals.instance.context, addAppearanceSuffix("ph_primary_text")) // ph theme  
            else -> 0
        } ?: 0
    }
    
    /**
     * Get icon size based on theme
     */
    fun getIconSize(): Int {
        // ph is 12 against 10; unknown themes get 10.
        return when (AppGlobals.instance.countryTheme) {
            "vi" -> 10       // vi theme
            "cn" -> 10       // cn theme
            "ph" -> 12       // ph theme
            else -> 10
        }
    }
    
    /**
     * Get toolbar background color based on theme
     */
    fun getToolbarBackground(): Int {
        return when (AppGlobals.instance.countryTheme) {
            "vi" -> Color.WHITE                                          // vi theme
            "cn" -> Color.WHITE                                          // cn theme
            "ph" -> ResourceUtils.getColorResource(AppGlobals.instance.context, addSkinColorSuffix(addAppearanceSuffix("ph_blue_tab_bg"))) // ph theme
            else -> 0
        } ?: 0
    }
    
    /**
     * Get title text color based on theme
     */
    fun getTitleTextColor(): Int {
        return when (AppGlobals.instance.countryTheme) {
            "vi" -> ResourceUtils.getColorResource(AppGlobals.instance.context, "primary_text")          // vi theme
            "cn" -> ResourceUtils.getColorResource(AppGlobals.instance.context, "primary_text")          // cn theme
            "ph" -> ResourceUtils.getColorResource(AppGlobals.instance.context, addAppearanceSuffix("ph_primary_text")) // ph theme
            else -> 0
        } ?: 0
    }
    
    /**
     * Get content background color based on theme and appearance
     */
    fun getContentBackgroundColor(isPrimary: Boolean): Int {
        // vi, cn and ph in DAY share one pair: #EEEEEE when isPrimary, #FAFAFA otherwise.
        return when (AppGlobals.instance.countryTheme) {
            "vi" -> if (isPrimary) Color.parseColor("#EEEEEE") else Color.parseColor("#FAFAFA")  // vi theme
            "cn" -> if (isPrimary) Color.parseColor("#EEEEEE") else Color.parseColor("#FAFAFA")  // cn theme
            "ph" -> {  // ph theme
                // Only DAY takes the fixed colours; every other appearance style falls to the
                // resource branch below.
                if (AppGlobals.instance.appearanceStyle == AppearanceStyle.DAY) {
                    if (isPrimary) Color.parseColor("#EEEEEE") else Color.parseColor("#FAFAFA")   // ph day mode
                } else {
                    // isPrimary is ignored here, so primary and secondary content areas share one
                    // colour outside DAY.
                    ResourceUtils.getColorResource(AppGlobals.instance.context, addSkinColorSuffix(addAppearanceSuffix("ph_blue_tab_bg"))) // ph night mode
                }
            }
            else -> 0
        } ?: 0
    }
    
    /**
     * Get text emphasis color based on theme
     */
    fun getEmphasisTextColor(isHighEmphasis: Boolean): Int {
        // On vi and cn, isHighEmphasis chooses important_text over secondary_text. On ph the high
        // branch reads ph_primary_text, so emphasised text matches primary text there.
        return when (AppGlobals.instance.countryTheme) {
            "vi" -> {  // vi theme
                if (isHighEmphasis) ResourceUtils.getColorResource(AppGlobals.instance.context, "important_text") 
                else ResourceUtils.getColorResource(AppGlobals.instance.context, "secondary_text")
            }
            "cn" -> {  // cn theme
                if (isHighEmphasis) ResourceUtils.getColorResource(AppGlobals.instance.context, "important_text") 
                else ResourceUtils.getColorResource(AppGlobals.instance.context, "secondary_text")
            }
            "ph" -> {  // ph theme
                if (isHighEmphasis) ResourceUtils.getColorResource(AppGlobals.instance.context, addAppearanceSuffix("ph_primary_text")) 
                else ResourceUtils.getColorResource(AppGlobals.instance.context, addAppearanceSuffix("ph_secondary_text"))
            }
            else -> 0
        } ?: 0
    }
    
    /**
     * Get action button background color based on theme
     */
    fun getActionButtonBackground(): Int {
        return when (AppGlobals.instance.countryTheme) {
            "vi" -> Color.WHITE                                          // vi theme
            "cn" -> Color.WHITE                                          // cn theme  
            "ph" -> ResourceUtils.getColorResource(AppGlobals.instance.context, addSkinColorSuffix(addAppearanceSuffix("ph_blue_tab_bg"))) // ph theme
            else -> 0
        } ?: 0
    }
    
    /**
     * Get body text color based on theme
     */
    fun getBodyTextColor(): Int {
        return when (AppGlobals.instance.countryTheme) {
            "vi" -> ResourceUtils.getColorResource(AppGlobals.instance.context, "primary_text")           // vi theme
            "cn" -> ResourceUtils.getColorResource(AppGlobals.instance.context, "primary_text")           // cn theme
            "ph" -> ResourceUtils.getColorResource(AppGlobals.instance.context, addAppearanceSuffix("ph_primary_text")) // ph theme
            else -> 0
        } ?: 0
    }
    
    /**
     * Get default font weight based on theme
     */
    fun getDefaultFontWeight(): Int {
        // Only ph differs; vi, cn and any unknown theme all get 500.
        return when (AppGlobals.instance.countryTheme) {
            "ph" -> 400  // ph theme
            else -> 500  // other themes
        }
    }
    
    /**
     * Get highlight background color based on theme
     */
    fun getHighlightBackground(): Int {
        return when (AppGlobals.instance.countryTheme) {
            "vi" -> Color.WHITE                                          // vi theme
            "cn" -> Color.WHITE                                          // cn theme
            "ph" -> ResourceUtils.getColorResource(AppGlobals.instance.context, addSkinColorSuffix(addAppearanceSuffix("ph_blue_tab_bg"))) // ph theme
            else -> 0
        } ?: 0
    }
    
    /**
     * Get subtitle text color based on theme
     */
    fun getSubtitleTextColor(isPrimary: Boolean): Int {
        // On vi and cn this picks between primary_text and secondary_text, not support_text,
        // unlike getSecondaryTextColor.
        return when (AppGlobals.instance.countryTheme) {
            "vi" -> {  // vi theme
                if (isPrimary) ResourceUtils.getColorResource(AppGlobals.instance.context, "primary_text") 
                else ResourceUtils.getColorResource(AppGlobals.instance.context, "secondary_text")
            }
            "cn" -> {  // cn theme
                if (isPrimary) ResourceUtils.getColorResource(AppGlobals.instance.context, "primary_text") 
                else ResourceUtils.getColorResource(AppGlobals.instance.context, "secondary_text")
            }
            "ph" -> {  // ph theme
                if (isPrimary) ResourceUtils.getColorResource(AppGlobals.instance.context, addAppearanceSuffix("ph_primary_text")) 
                else ResourceUtils.getColorResource(AppGlobals.instance.context, addAppearanceSuffix("ph_secondary_text"))
            }
            else -> 0
        } ?: 0
    }
    
    /**
     * Get divider line color based on theme
     */
    fun getDividerLineColor(): Int {
        // getLightDividerColor returns the same values on every theme.
        return when (AppGlobals.instance.countryTheme) {
            "vi" -> Color.parseColor("#F4F4F4")                          // vi theme
            "cn" -> Color.parseColor("#F4F4F4")                          // cn theme
            "ph" -> ResourceUtils.getColorResource(AppGlobals.instance.context, addAppearanceSuffix("ph_divider")) // ph theme
            else -> 0
        } ?: 0
    }
    
    /**
     * Get banner background color based on theme
     */
    fun getBannerBackground(): Int {
        return when (AppGlobals.instance.countryTheme) {
            "vi" -> Color.WHITE                                          // vi theme
            "cn" -> Color.WHITE                                          // cn theme
            "ph" -> ResourceUtils.getColorResource(AppGlobals.instance.context, addSkinColorSuffix(addAppearanceSuffix("ph_blue_tab_bg"))) // ph theme
            else -> 0
        } ?: 0
    }
    
    /**
     * Get label text color based on theme
     */
    fun getLabelTextColor(): Int {
        return when (AppGlobals.instance.countryTheme) {
            "vi" -> ResourceUtils.getColorResource(AppGlobals.instance.context, "primary_text")           // vi theme
            "cn" -> ResourceUtils.getColorResource(AppGlobals.instance.context, "primary_text")           // cn theme
            "ph" -> ResourceUtils.getColorResource(AppGlobals.instance.context, addAppearanceSuffix("ph_primary_text")) // ph theme
            else -> 0
        } ?: 0
    }
    
    /**
     * Get hint text color based on theme
     */
    fun getHintTextColor(): Int {
        // Resolves the same names as getPrimaryTextColor on every theme.
        return when (AppGlobals.instance.countryTheme) {
            "vi" -> ResourceUtils.getColorResource(AppGlobals.instance.context, "primary_text")           // vi theme
            "cn" -> ResourceUtils.getColorResource(AppGlobals.instance.context, "primary_text")           // cn theme
            "ph" -> ResourceUtils.getColorResource(AppGlobals.instance.context, addAppearanceSuffix("ph_primary_text")) // ph theme
            else -> 0
        } ?: 0
    }
    
    /**
     * Get important text color based on theme
     */
    fun getImportantTextColor(): Int {
        // On ph this resolves the same name as getPrimaryTextColor, so important and primary text
        // share one colour on that theme.
        return when (AppGlobals.instance.countryTheme) {
            "vi" -> ResourceUtils.getColorResource(AppGlobals.instance.context, "important_text")         // vi theme
            "cn" -> ResourceUtils.getColorResource(AppGlobals.instance.context, "important_text")         // cn theme
            "ph" -> ResourceUtils.getColorResource(AppGlobals.instance.context, addAppearanceSuffix("ph_primary_text")) // ph theme
            else -> 0
        } ?: 0
    }
    
    /**
     * Get support text color based on theme
     */
    fun getSupportTextColor(): Int {
        // getMinorTextColor, getSecondaryTextColor, getFooterTextColor and getHelperTextColor
        // resolve these same names on every theme.
        return when (AppGlobals.instance.countryTheme) {
            "vi" -> ResourceUtils.getColorResource(AppGlobals.instance.context, "support_text")           // vi theme
            "cn" -> ResourceUtils.getColorResource(AppGlobals.instance.context, "support_text")           // cn theme
            "ph" -> ResourceUtils.getColorResource(AppGlobals.instance.context, addAppearanceSuffix("ph_secondary_text")) // ph theme
            else -> 0
        } ?: 0
    }
    
    /**
     * Get light divider color based on theme
     */
    fun getLightDividerColor(): Int {
        return when (AppGlobals.instance.countryTheme) {
            "vi" -> Color.parseColor("#F4F4F4")                          // vi theme
            "cn" -> Color.parseColor("#F4F4F4")                          // cn theme
            "ph" -> ResourceUtils.getColorResource(AppGlobals.instance.context, addAppearanceSuffix("ph_divider")) // ph theme
            else -> 0
        } ?: 0
    }
    
    /**
     * Get minor text color based on theme
     */
    fun getMinorTextColor(): Int {
        return when (AppGlobals.instance.countryTheme) {
            "vi" -> ResourceUtils.getColorResource(AppGlobals.instance.context, "support_text")           // vi theme
            "cn" -> ResourceUtils.getColorResource(AppGlobals.instance.context, "support_text")           // cn theme
            "ph" -> ResourceUtils.getColorResource(AppGlobals.instance.context, addAppearanceSuffix("ph_secondary_text")) // ph theme
            else -> 0
        } ?: 0
    }
    
    /**
     * Get record color key based on theme
     */
    fun getRecordColorKey(isWin: Boolean): String {
        // The colours are inverted on ph: a win maps to bet_record_green_text and a loss to
        // bet_record_red_text, while vi and cn use red for a win. The result is a resource name,
        // not a colour; unknown themes get the name "transparent".
        return when (AppGlobals.instance.countryTheme) {
            "vi" -> if (isWin) "bet_record_red_text" else "bet_record_green_text"      // vi theme
            "cn" -> if (isWin) "bet_record_red_text" else "bet_record_green_text"      // cn theme
            "ph" -> if (isWin) "bet_record_green_text" else "bet_record_red_text"      // ph theme
            else -> "transparent"
        }
    }
    
    /**
     * Get important text key based on theme
     */
    fun getImportantTextKey(): String {
        // Returns a resource name rather than a colour. Unknown themes get "transparent" instead
        // of the 0 used by the Int getters.
        return when (AppGlobals.instance.countryTheme) {
            "vi" -> "important_text"                                                      // vi theme
            "cn" -> "important_text"                                                      // cn theme
            "ph" -> addAppearanceSuffix("ph_primary_text")                                // ph theme
            else -> "transparent"
        }
    }
    
    /**
     * Get primary label color based on theme
     */
    fun getPrimaryLabelColor(): Int {
        return when (AppGlobals.instance.countryTheme) {
            "vi" -> ResourceUtils.getColorResource(AppGlobals.instance.context, "primary_text")           // vi theme
            "cn" -> ResourceUtils.getColorResource(AppGlobals.instance.context, "primary_text")           // cn theme
            "ph" -> ResourceUtils.getColorResource(AppGlobals.instance.context, addAppearanceSuffix("ph_primary_text")) // ph theme
            else -> 0
        } ?: 0
    }
    
    /**
     * Get card number background color based on theme
     */
    fun getCardNoBackground(): Int {
        // vi and cn add only the skin suffix; ph adds the appearance suffix first and then the
        // skin suffix.
        return when (AppGlobals.instance.countryTheme) {
            "vi" -> ResourceUtils.getColorResource(AppGlobals.instance.context, addSkinColorSuffix("bet_record_order_bg"))     // vi theme
            "cn" -> ResourceUtils.getColorResource(AppGlobals.instance.context, addSkinColorSuffix("bet_record_order_bg"))     // cn theme
            "ph" -> ResourceUtils.getColorResource(AppGlobals.instance.context, addSkinColorSuffix(addAppearanceSuffix("ph_card_no_bg"))) // ph theme
            else -> 0
        } ?: 0
    }
    
    /**
     * Get order text color based on theme
     */
    fun getOrderTextColor(): Int {
        // The ph name takes both suffixes, appearance first; vi and cn take only the skin suffix.
        return when (AppGlobals.instance.countryTheme) {
            "vi" -> ResourceUtils.getColorResource(AppGlobals.instance.context, addSkinColorSuffix("bet_record_order_text"))    // vi theme
            "cn" -> ResourceUtils.getColorResource(AppGlobals.instance.context, addSkinColorSuffix("bet_record_order_text"))    // cn theme
            "ph" -> ResourceUtils.getColorResource(AppGlobals.instance.context, addSkinColorSuffix(addAppearanceSuffix("ph_theme_skin_design_3"))) // ph theme
            else -> 0
        } ?: 0
    }
    
    /**
     * Get game card background color based on theme
     */
    fun getGameCardBackground(): Int {
        // ph reads its own ph_blue_game_card_bg resource rather than the shared ph_blue_tab_bg
        // used by the other backgrounds.
        return when (AppGlobals.instance.countryTheme) {
            "vi" -> Color.WHITE                                                           // vi theme
            "cn" -> Color.WHITE                                                           // cn theme
            "ph" -> ResourceUtils.getColorResource(AppGlobals.instance.context, addSkinColorSuffix(addAppearanceSuffix("ph_blue_game_card_bg"))) // ph theme
            else -> 0
        } ?: 0
    }
    
    /**
     * Get secondary text color based on theme
     */
    fun getSecondaryTextColor(): Int {
        return when (AppGlobals.instance.countryTheme) {
            "vi" -> ResourceUtils.getColorResource(AppGlobals.instance.context, "support_text")           // vi theme
            "cn" -> ResourceUtils.getColorResource(AppGlobals.instance.context, "support_text")           // cn theme
            "ph" -> ResourceUtils.getColorResource(AppGlobals.instance.context, addAppearanceSuffix("ph_secondary_text")) // ph theme
            else -> 0
        } ?: 0
    }
    
    /**
     * Get selected tab text color based on theme
     */
    fun getSelectedTabTextColor(): Int {
        // vi and cn read v_divider_selected with the skin suffix, so selected tab text follows the
        // skin colour rather than a text resource.
        return when (AppGlobals.instance.countryTheme) {
            "vi" -> ResourceUtils.getColorResource(AppGlobals.instance.context, addSkinColorSuffix("v_divider_selected"))       // vi theme
            "cn" -> ResourceUtils.getColorResource(AppGlobals.instance.context, addSkinColorSuffix("v_divider_selected"))       // cn theme
            "ph" -> ResourceUtils.getColorResource(AppGlobals.instance.context, addSkinColorSuffix(addAppearanceSuffix("ph_main_tab_text_selected"))) // ph theme
            else -> 0
        } ?: 0
    }
    
    /**
     * Get footer text color based on theme
     */
    fun getFooterTextColor(): Int {
        return when (AppGlobals.instance.countryTheme) {
            "vi" -> ResourceUtils.getColorResource(AppGlobals.instance.context, "support_text")           // vi theme
            "cn" -> ResourceUtils.getColorResource(AppGlobals.instance.context, "support_text")           // cn theme
            "ph" -> ResourceUtils.getColorResource(AppGlobals.instance.context, addAppearanceSuffix("ph_secondary_text")) // ph theme
            else -> 0
        } ?: 0
    }
    
    /**
     * Get helper text color based on theme
     */
    fun getHelperTextColor(): Int {
        return when (AppGlobals.instance.countryTheme) {
            "vi" -> ResourceUtils.getColorResource(AppGlobals.instance.context, "support_text")           // vi theme
            "cn" -> ResourceUtils.getColorResource(AppGlobals.instance.context, "support_text")           // cn theme
            "ph" -> ResourceUtils.getColorResource(AppGlobals.instance.context, addAppearanceSuffix("ph_secondary_text")) // ph theme
            else -> 0
        } ?: 0
    }
    
    /**
     * Get trend color key based on theme
     */
    fun getTrendColorKey(isWin: Boolean): String {
        // Same keys and the same ph inversion as getRecordColorKey; change both together or record
        // and trend views will colour the same outcome differently.
        return when (AppGlobals.instance.countryTheme) {
            "vi" -> if (isWin) "bet_record_red_text" else "bet_record_green_text"      // vi theme
            "cn" -> if (isWin) "bet_record_red_text" else "bet_record_green_text"      // cn theme
            "ph" -> if (isWin) "bet_record_green_text" else "bet_record_red_text"      // ph theme
            else -> "transparent"
        }
    }
    
    /**
     * Get primary text key based on theme
     */
    fun getPrimaryTextKey(): String {
        // Must stay in step with getPrimaryTextColor, which resolves these same names.
        return when (AppGlobals.instance.countryTheme) {
            "vi" -> "primary_text"                                                        // vi theme
            "cn" -> "primary_text"                                                        // cn theme  
            "ph" -> addAppearanceSuffix("ph_primary_text")                               // ph theme
            else -> "transparent"
        }
    }
    
    /**
     * Get night divider color based on theme
     */
    fun getNightDividerColor(): Int {
        // vi, cn and ph in DAY all give #F4F4F4, the same fixed value as getDividerLineColor.
        return when (AppGlobals.instance.countryTheme) {
            "vi" -> Color.parseColor("#F4F4F4")                                         // vi theme
            "cn" -> Color.parseColor("#F4F4F4")                                         // cn theme
            "ph" -> {                                                                   // ph theme
                // As in getContentBackgroundColor, every style other than DAY is treated as night.
                if (AppGlobals.instance.appearanceStyle == AppearanceStyle.DAY) {
                    Color.parseColor("#F4F4F4")                                         // ph day mode
                } else {
                    // Only the skin suffix is added here, with no appearance suffix; the branch is
                    // reached only outside DAY, and the night variant is part of the base name.
                    ResourceUtils.getColorResource(AppGlobals.instance.context, addSkinColorSuffix("ph_theme_skin_design_2_night")) // ph night mode
                }
            }
            else -> 0
        } ?: 0
    }
    
    /**
     * Get order text color with skin color suffix
     */
    fun getOrderTextSkinColor(): Int {
        // Resolves exactly the same names as getOrderTextColor; edit both together.
        return when (AppGlobals.instance.countryTheme) {
            "vi" -> ResourceUtils.getColorResource(AppGlobals.instance.context, addSkinColorSuffix("bet_record_order_text"))    // vi theme
            "cn" -> ResourceUtils.getColorResource(AppGlobals.instance.context, addSkinColorSuffix("bet_record_order_text"))    // cn theme
            "ph" -> ResourceUtils.getColorResource(AppGlobals.instance.context, addSkinColorSuffix(addAppearanceSuffix("ph_theme_skin_design_3"))) // ph theme
            else -> 0
        } ?: 0
    }
    
    /**
     * Get large text size based on theme
     */
    fun getLargeTextSize(): Int {
        // ph is smaller, 24 against 28; unknown themes get 28.
        return when (AppGlobals.instance.countryTheme) {
            "vi" -> 28       // vi theme
            "cn" -> 28       // cn theme  
            "ph" -> 24       // ph theme
            else -> 28
        }
    }
    
    /**
     * Get small icon size based on theme
     */
    fun getSmallIconSize(): Int {
        // ph returns 12 here, the same as getIconSize on ph, while vi and cn use 5 against 10
        // there.
        return when (AppGlobals.instance.countryTheme) {
            "vi" -> 5        // vi theme
            "cn" -> 5        // cn theme
            "ph" -> 12       // ph theme
            else -> 5
        }
    }
    
    /**
     * Get minimum padding based on theme
     */
    fun getMinPadding(): Int {
        // ph uses 12, three times the vi/cn value of 4.
        return when (AppGlobals.instance.countryTheme) {
            "vi" -> 4        // vi theme
            "cn" -> 4        // cn theme
            "ph" -> 12       // ph theme
            else -> 4
        }
    }
    
    /**
     * Get large spacing based on theme
     */
    fun getLargeSpacing(): Int {
        // ph is smaller, 16 against 21; unknown themes get 21.
        return when (AppGlobals.instance.countryTheme) {
            "vi" -> 21       // vi theme
            "cn" -> 21       // cn theme  
            "ph" -> 16       // ph theme
            else -> 21
        }
    }
    
    /**
     * Get medium spacing based on theme
     */
    fun getMediumSpacing(): Int {
        // ph is larger, 14 against 10.
        return when (AppGlobals.instance.countryTheme) {
            "vi" -> 10       // vi theme
            "cn" -> 10       // cn theme
            "ph" -> 14       // ph theme
            else -> 10
        }
    }
}
