/*
 * Feeds a RecyclerView of game-firm entries for one home category, choosing one of two row layouts
 * from the global appearance style when each holder is created. Callers fill the list through
 * updateItems, which also decides whether the hot, official, certification and maintenance tags
 * are bound. Each bind looks up a local icon name for the item's firm. It uses that name to load
 * the image and to pick guideline percents that place text and image, then fills the banner text
 * and wires a click that records the tap and launches the firm's game. Both holders read the
 * adapter's items and showTags, plus global style and configuration state, at bind time.
 */
package app.talsavan

import android.graphics.Color
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView
import app.binding2.ItemHomeGameBinding
import app.binding2.ItemHomeGameNightBinding
import app.chat.DensityUtils
import app.config.NavResIds
import app.core.AppGlobals
import app.core.NavRoutes
import app.coroutine.ImageLoader
import app.coroutine.TextLayoutUtils
import app.coroutine.ViewLayoutUtils
import app.game.status.GameStatusHelper
import app.zenvodex.ZenvoDexHelper
import app.util.ClickTracker
import app.util.hide
import app.util.launchZenvoDexFromHome
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.model.data.AppearanceStyle
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeFirstLevelMenuCategory
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeTabPageData
import java.util.Locale
import kotlin.math.roundToInt

/**
 * category is uppercased with Locale.ROOT and compared with GameMenu enum names, only inside
 * TabViewHolder, to choose between the centred banner layout and the per-icon guideline layout.
 */
class GameListAdapter(val category: String) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Backing list read by position in both holders' bind. updateItems replaces it wholesale and
     * notifies the whole data set; changing it directly needs a matching notify call.
     */
    var items: MutableList<HomeTabPageData> = mutableListOf()
    /**
     * When false, bind leaves every tag view untouched and isFirmSysClosed stays false, so rows
     * stay clickable whenever a last game code exists.
     */
    var showTags: Boolean = true
    private var selectedPosition = 0
    private val isEnabled: Boolean = true

    override fun getItemCount(): Int = items.size

    fun updateItems(newItems: List<HomeTabPageData>?, showHotAndOfficialTagIcon: Boolean) {
        // A null or empty list returns early, keeping the current rows and the current showTags
        // value instead of clearing the list.
        if (newItems == null || newItems.isEmpty()) return
        items.clear()
        items.addAll(newItems)
        showTags = showHotAndOfficialTagIcon
        // Full refresh: every visible row rebinds, which is also how a changed showTags reaches
        // rows already on screen.
        notifyDataSetChanged()
    }

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Any exception from binding is printed and swallowed. The row then keeps whatever an
        // earlier bind put in it, and the list keeps running.
        try {
            when (holder) {
                is TabViewHolder -> holder.bind(position)
                is BannerViewHolder -> holder.bind(position)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType is ignored. The style is read as each holder is created, so holders built
        // before a style change keep their layout until RecyclerView creates new ones.
        val style = AppGlobals.appearanceStyle
        return when (style) {
            AppearanceStyle.NIGHT -> {
                BannerViewHolder(inflateBannerBinding(parent))
            }

            else -> {
                createTabViewHolder(parent)
            }
        }
    }

    private fun createTabViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val binding = inflateTabBinding(parent)
        // Fixed 136dp row height in pixels; for example, density 2.75 gives 374.0, so the row is
        // 374 px.
        val cellHeight = DensityUtils.density() * 136
        binding.root.apply {
            layoutParams.height = cellHeight.coerceAtLeastPixel()
        }
        return TabViewHolder(binding)
    }

    private fun inflateTabBinding(parent: ViewGroup): ItemHomeGameBinding {
        return ItemHomeGameBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    }

    private fun inflateBannerBinding(parent: ViewGroup): ItemHomeGameNightBinding {
        return ItemHomeGameNightBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    }

    /**
     * Binds the layout used for non-NIGHT styles. When showTags is false, the hot, official and
     * status tags are left as they are.
     */
    inner class TabViewHolder(private val binding: ItemHomeGameBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(position: Int) {
            val item = items[position]
            // Stays false unless tags are bound, and gates the click listener at the end of bind.
            var isFirmSysClosed = false
            if (showTags) {
                binding.ivImage.setHot(GameStatusHelper.isHotFirm(item.gameFirm))
                binding.vOfficialRecommendTag.apply {
                    visibility = if (GameStatusHelper.isOfficialRecommended(item.gameFirm)) View.VISIBLE else View.GONE
                    setNotRecommendVisibility(false, true)
                }
                isFirmSysClosed = GameStatusHelper.isFirmSysClosed(item.gameFirm)
                binding.vCertificationAndMaintainStatusTag.setStatus(GameStatusHelper.isCertified(item.gameFirm), isFirmSysClosed)

                // The style is read again here at bind time, independently of the style that chose
                // this holder's layout at creation.
                if (AppGlobals.appearanceStyle == AppearanceStyle.NIGHT) {
                    binding.vCertificationAndMaintainStatusTag.setupMaintainOverlay(binding.root)
                }
            }
            // While isGameOpen, the name label shows only for the SP category and every category
            // uses the per-icon guidelines. Otherwise SP and QP categories get the centred banner
            // layout and all other categories use the per-icon guidelines.
            if (NavRoutes.isGameOpen) {
                binding.tvGameName.apply {
                    visibility = if (category.uppercase(Locale.ROOT) == HomeFirstLevelMenuCategory.GameMenu.SP.name) View.VISIBLE else View.GONE
                }
                // Strip any existing "sport" wording before appending a single " Sport" suffix
                val uppercase = item.gameFirm?.firmShowName?.replace("SPORT", "")?.replace("sport", "")?.replace("Sport", "")
                // Example: "Abc SPORT" becomes "Abc ", trims to "Abc" and shows "Abc Sport"; a
                // null firm or name sets null text.
                binding.tvGameName.text = uppercase?.trim()?.let { "$it Sport" }
                bindGameInfo(item)
            } else {
                val categoryEnum = category.uppercase(Locale.ROOT)
                if (categoryEnum == HomeFirstLevelMenuCategory.GameMenu.SP.name || categoryEnum == HomeFirstLevelMenuCategory.GameMenu.QP.name) {
                    applyBannerLayout(binding, item)
                } else {
                    bindGameInfo(item)
                }
            }
            // The icon name is built from the category code and a normalized firm code. The
            // function argument is passed only while isGameOpen, and a default icon resource is
            // always supplied.
            ImageLoader.loadImage(
                binding.ivImage, OnlineResourceManager.onlineRes(
                    style = AppGlobals.appearanceStyle,
                    function = if (NavRoutes.isGameOpen) OnlineResourceManager.FUNCTION.HOME_SECOND else null,
                    imageName = GameConfigManager.getZenvoDexIconNameFromLocal(
                        GameConfigManager.ZenvoDexIconType.HOME, item.gameFirm?.gameCateCode, TextLayoutUtils.normalize(item.gameFirm?.firmCode)
                    )
                ), defaultImageRes = NavResIds.defaultGameIcon
            )
            // The listener is set or cleared on every bind because holders are recycled. Without
            // the null branch, a row for a closed firm, or one bound while no last game code
            // exists, could keep an earlier item's click.
            if (GameConfigManager.getLastGameCode().length > 0 && !isFirmSysClosed) binding.root.setOnClickListener {
                openGame(item, it)
            } else binding.root.setOnClickListener(null)
        }

        /**
         * Moves tvGameBannerInfo to the bottom centre of clBannerContent. It clones the current
         * constraints, drops start, end and top, centres the view horizontally on the parent and
         * pins its bottom to the parent's bottom with a 10dp margin.
         */
        fun applyBannerLayout(itemBinding: ItemHomeGameBinding, data: HomeTabPageData) {
            val constraintSet = ConstraintSet()
            constraintSet.clone(itemBinding.clBannerContent)
            // The integers are ConstraintSet side constants: 6 is START, 7 is END, 3 is TOP, 4 is
            // BOTTOM, and 0 is PARENT_ID.
            constraintSet.clear(itemBinding.tvGameBannerInfo.id, 6)
            constraintSet.clear(itemBinding.tvGameBannerInfo.id, 7)
            constraintSet.clear(itemBinding.tvGameBannerInfo.id, 3)
            constraintSet.centerHorizontally(itemBinding.tvGameBannerInfo.id, 0)
            constraintSet.connect(
                itemBinding.tvGameBannerInfo.id, 4, 0, 4, (10 * DensityUtils.density()).coerceAtLeastPixel()
            )
            // Nothing done to the set reaches the view until applyTo writes it back here.
            constraintSet.applyTo(itemBinding.clBannerContent)
            itemBinding.tvGameBannerInfo.text = ZenvoDexHelper.getBannerInfo(itemBinding.tvGameBannerInfo.context, data.gameFirm?.firmCode)
            // Views are hidden only under isFeaturesHiding, and this method never makes them
            // visible again.
            if (AppConfigManager.isFeaturesHiding) {
                hide(itemBinding.ivGameBannerBtn)
                hide(itemBinding.tvGameBannerInfo)
            }
        }

        /**
         * Picks two guideline percents from the local icon name, one for glText and one for
         * glImage. Most names use 0.4412 for text; every qp_ name except qp_km uses 0.4118, and
         * bingo_bingogo uses 0.5312 and also tints the button. For example, "sp_cr" sets glText to
         * 0.4412 and glImage to 0.2797, and any unlisted name falls back to 0.4412 and 0.6777.
         */
        fun bindGameInfo(data: HomeTabPageData) {
            val bias: Float
            // Cleared first because only bingo_bingogo sets a colour filter; a recycled holder
            // would otherwise keep that tint for other firms.
            binding.ivGameBannerBtn.clearColorFilter()
            // This lookup uses the raw firmCode, while the image load in bind normalizes it first.
            when (GameConfigManager.getZenvoDexIconNameFromLocal(
                GameConfigManager.ZenvoDexIconType.HOME, data.gameFirm?.gameCateCode, data.gameFirm?.firmCode
            )) {
                "sp_esportsbull", "sp_newug", "sp_ksbe" -> {
                    bias = 0.2768f
                    setGuidelines(0.4412f, bias)
                }

                "sp_cgsp", "sp_61", "sp_fb" -> {
                    bias = 0.2754f
                    setGuidelines(0.4412f, bias)
                }

                "sp_cr" -> {
                    bias = 0.2797f
                    setGuidelines(0.4412f, bias)
                }

                "sp_imsb", "sp_sbty", "sp_tf", "sp_sportsbook", "sp_virtualsports" -> {
                    bias = 0.6913f
                    setGuidelines(0.4412f, bias)
                }

                "sp_vplobby" -> {
                    bias = 0.6899f
                    setGuidelines(0.4412f, bias)
                }

                "dj_ds88" -> {
                    bias = 0.6873f
                    setGuidelines(0.4412f, bias)
                }

                "sp_sbta", "sp_64", "sp_cmd", "dj_ws168" -> {
                    bias = 0.6942f
                    setGuidelines(0.4412f, bias)
                }

                "esport_esportsbull" -> {
                    bias = 0.6777f
                    setGuidelines(0.4412f, bias)
                }

                "esport_tf" -> {
                    bias = 0.2866f
                    setGuidelines(0.4412f, bias)
                }

                "bingo_bingogo" -> {
                    bias = 0.2866f
                    setGuidelines(0.5312f, bias)
                    binding.ivGameBannerBtn.setColorFilter(Color.parseColor("#FF8300"))
                }

                "by_jilifish", "by_ksby" -> {
                    bias = 0.2942f
                    setGuidelines(0.4412f, bias)
                }

                "by_yl" -> {
                    bias = 0.2913f
                    setGuidelines(0.4412f, bias)
                }

                "by_65" -> {
                    bias = 0.2942f
                    setGuidelines(0.4412f, bias)
                }

                "by_66" -> {
                    bias = 0.7072f
                    setGuidelines(0.4412f, bias)
                }

                "by_7" -> {
                    bias = 0.7116f
                    setGuidelines(0.4412f, bias)
                }

                "by_jilifish_s" -> {
                    bias = 0.2942f
                    setGuidelines(0.4412f, bias)
                }

                "qp_leg" -> {
                    bias = 0.7217f
                    setGuidelines(0.4118f, bias)
                }

                "qp_km" -> {
                    bias = 0.2783f
                    setGuidelines(0.4412f, bias)
                }

                "qp_mp" -> {
                    bias = 0.7261f
                    setGuidelines(0.4118f, bias)
                }

                "by_fcfish" -> {
                    bias = 0.2942f
                    setGuidelines(0.4412f, bias)
                }

                "by_tpfish" -> {
                    bias = 0.7072f
                    setGuidelines(0.4412f, bias)
                }

                "qp_kx" -> {
                    bias = 0.2770f
                    setGuidelines(0.4118f, bias)
                }

                "qp_v8" -> {
                    bias = 0.7217f
                    setGuidelines(0.4118f, bias)
                }

                "qp_boleqp" -> {
                    bias = 0.7275f
                    setGuidelines(0.4118f, bias)
                }

                "qp_ky" -> {
                    bias = 0.2638f
                    setGuidelines(0.4118f, bias)
                }

                "sp_cgsp_s" -> {
                    bias = 0.2754f
                    setGuidelines(0.4412f, bias)
                }

                "qp_cgqp" -> {
                    bias = 0.2736f
                    setGuidelines(0.4118f, bias)
                }

                "qp_ksqp" -> {
                    bias = 0.2783f
                    setGuidelines(0.4118f, bias)
                }

                "dj_eg" -> {
                    bias = 0.2884f
                    setGuidelines(0.4412f, bias)
                }

                "dj_dk77" -> {
                    bias = 0.2884f
                    setGuidelines(0.4412f, bias)
                }

                "dj_odin" -> {
                    bias = 0.2875f
                    setGuidelines(0.4412f, bias)
                }

                "dj_sv128" -> {
                    bias = 0.6928f
                    setGuidelines(0.4412f, bias)
                }

                "dj_wcf888" -> {
                    bias = 0.2884f
                    setGuidelines(0.4412f, bias)
                }

                "dj_ga28" -> {
                    bias = 0.2884f
                    setGuidelines(0.4412f, bias)
                }

                "by_acewinfish" -> {
                    bias = 0.7072f
                    setGuidelines(0.4412f, bias)
                }

                else -> {
                    bias = 0.6777f
                    setGuidelines(0.4412f, bias)
                }
            }

            // The banner text depends only on the firm code, so a null firm passes null to
            // getBannerInfo.
            binding.tvGameBannerInfo.text = ZenvoDexHelper.getBannerInfo(binding.tvGameBannerInfo.context, data.gameFirm?.firmCode)
            if (AppConfigManager.isFeaturesHiding) {
                hide(binding.ivGameBannerBtn)
                hide(binding.tvGameBannerInfo)
            }
        }

        /**
         * Percents are fractions of the parent. A non-positive ivPercent leaves glImage at its
         * previous value, though every call in this file passes a positive one.
         */
        fun setGuidelines(tvPercent: Float, ivPercent: Float) {
            binding.glText.setGuidelinePercent(tvPercent)
            if (ivPercent > 0) {
                binding.glImage.setGuidelinePercent(ivPercent)
            }
        }

        /**
         * Records the tap on the clicked view before launching the item's game with that view's
         * context.
         */
        private fun openGame(item: HomeTabPageData, v: View) {
            ClickTracker.trackClick(v)
            launchZenvoDexFromHome(v.context, item)
        }
    }

    /**
     * Holder for the NIGHT layout. It shows the hot marker through a separate ivHot view, never
     * reads category, and picks guideline percents per icon-name group rather than per name.
     */
    inner class BannerViewHolder(private val binding: ItemHomeGameNightBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Runs once per holder, not per bind, scaling margins and text size by density. For
         * example, density 3 gives 3 px top margins, a 24 px end margin on ivHot and 30 px text.
         * coerceAtLeastPixel keeps the 1dp margins from rounding to 0 at very low densities, such
         * as 0.4.
         */
        init {
            ViewLayoutUtils.updateMargins(
                view = binding.cvGameBannerLayout, top = (1.0f * DensityUtils.density()).coerceAtLeastPixel()
            )
            ViewLayoutUtils.updateMargins(
                view = binding.vCertificationAndMaintainStatusTag, top = (1.0f * DensityUtils.density()).coerceAtLeastPixel()
            )
            ViewLayoutUtils.updateMargins(
                view = binding.ivHot, end = (8 * DensityUtils.density()).coerceAtLeastPixel()
            )
            binding.tvGameBannerInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, 10 * DensityUtils.density())
        }

        fun bind(position: Int) {
            val item = items[position]
            var isFirmSysClosed = false
            if (showTags) {
                // Visibility is set both ways so a recycled row drops an earlier item's marker.
                binding.ivHot.setVisibility(if (GameStatusHelper.isHotFirm(item.gameFirm)) View.VISIBLE else View.GONE)
                binding.vOfficialRecommendTag.apply {
                    visibility = if (GameStatusHelper.isOfficialRecommended(item.gameFirm)) View.VISIBLE else View.GONE
                    setNotRecommendVisibility(false, true)
                }
                isFirmSysClosed = GameStatusHelper.isFirmSysClosed(item.gameFirm)
                binding.vCertificationAndMaintainStatusTag.setStatus(GameStatusHelper.isCertified(item.gameFirm), isFirmSysClosed)
                if (AppGlobals.appearanceStyle == AppearanceStyle.NIGHT) {
                    binding.vCertificationAndMaintainStatusTag.setupMaintainOverlay(binding.root)
                }
            }
            bindGameInfo(item)
            // Unlike TabViewHolder, the firm code is not normalized, no function is passed and no
            // default image is given.
            ImageLoader.loadImage(
                binding.ivImage, OnlineResourceManager.onlineRes(
                    style = AppGlobals.appearanceStyle,
                    imageName = GameConfigManager.getZenvoDexIconNameFromLocal(
                        GameConfigManager.ZenvoDexIconType.HOME, item.gameFirm?.gameCateCode, item.gameFirm?.firmCode
                    )
                )
            )

            // Same gating as TabViewHolder: the row is clickable only with a non-empty last game
            // code and a firm that is not closed, and the listener is cleared otherwise for
            // recycled rows.
            if (GameConfigManager.getLastGameCode().length > 0 && !isFirmSysClosed) binding.root.setOnClickListener {
                openGame(item, it)
            } else binding.root.setOnClickListener(null)
        }

        private fun bindGameInfo(data: HomeTabPageData) {
            // The text guideline is always 0.46; only the image guideline varies by group. For
            // example, "qp_km" gives (0.46, 0.2037), and an unlisted name gives (0.46, 0.8014),
            // the same as the by_ group.
            val dimensionRatios: Pair<Float, Float> = when (GameConfigManager.getZenvoDexIconNameFromLocal(
                    GameConfigManager.ZenvoDexIconType.HOME, data.gameFirm?.gameCateCode, data.gameFirm?.firmCode
                )) {
                "sp_cgsp", "sp_imsb", "sp_ksbe", "sp_sbta", "sp_sbty", "sp_sportsbook", "sp_virtualsports", "sp_cmd", "sp_61", "sp_64", "sp_cr", "sp_fb", "sp_tf", "sp_vplobby", "sp_cgsp_s", "sp_esportsbull", "sp_newug" -> {
                    Pair(0.46f, 0.8299f)
                }

                "esport_esportsbull", "esport_tf" -> {
                    Pair(0.46f, 0.7986f)
                }

                "qp_leg", "qp_km", "qp_kx", "qp_ky", "qp_mp", "qp_v8", "qp_cgqp", "qp_ksqp", "qp_boleqp" -> {
                    Pair(0.46f, 0.2037f)
                }

                "by_jilifish", "by_7", "by_65", "by_66", "by_yl", "by_ksby", "by_fcfish", "by_tpfish", "by_acewinfish" -> {
                    Pair(0.46f, 0.8014f)
                }

                "dj_sv128", "dj_ws168", "dj_wcf888", "dj_dk77", "dj_ds88", "dj_ga28", "dj_odin" -> {
                    Pair(0.46f, 0.15f)
                }

                else -> {
                    Pair(0.46f, 0.8014f)
                }
            }

            setGuidelines(dimensionRatios.first, dimensionRatios.second)
            binding.tvGameBannerInfo.text = ZenvoDexHelper.getBannerInfo(binding.tvGameBannerInfo.context, data.gameFirm?.firmCode)
            // Only the banner text is hidden here, while TabViewHolder also hides its button under
            // the same flag.
            if (AppConfigManager.isFeaturesHiding) {
                hide(binding.tvGameBannerInfo)
            }
        }

        /**
         * Same rule as TabViewHolder's setGuidelines: a non-positive ivPercent leaves glImage as
         * it was.
         */
        private fun setGuidelines(tvPercent: Float, ivPercent: Float) {
            binding.glText.setGuidelinePercent(tvPercent)
            if (ivPercent > 0) {
                binding.glImage.setGuidelinePercent(ivPercent)
            }
        }

        private fun openGame(item: HomeTabPageData, v: View) {
            ClickTracker.trackClick(v)
            launchZenvoDexFromHome(v.context, item)
        }
    }
}

/** Rounds a pixel size, turning any positive size below one pixel into one pixel. */
private fun Float.coerceAtLeastPixel(): Int = (if (this > 0f && this < 1f) 1f else this).roundToInt()
