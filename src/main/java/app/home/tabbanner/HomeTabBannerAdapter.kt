/*
 * Binds a paged home-tab banner whose view holder type depends on the app's appearance style. The
 * adapter reports a huge item count once there are two or more pages and wraps each position onto
 * the item list, so the pager can scroll without end. Each holder resets its constraint layout on
 * every bind and then tunes guideline percents from a local icon name looked up by category and
 * firm code. Clicks go to the onItemClick callback when one is set, and otherwise open the
 * ZenvoDex screen for the item.
 */
package app.home.tabbanner

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.binding2.CardBannerBinding
import app.binding2.ZenvoDexBannerBinding
import app.chat.DensityUtils
import app.coroutine.setMargins
import app.core.AppGlobals
import app.game.status.GameStatusHelper
import app.zenvodex.ZenvoDexHelper
import app.util.goneView
import app.util.hideView
import app.util.launchZenvoDexFromHome
import app.util.showView
import app.util.track
import kotlin.math.roundToInt
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.model.data.AppearanceStyle
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeTabPageData

/**
 * category is stored but not read in this class, while pageIndex decides how the day-style holder
 * lays out its info text and is passed to sizeItemView for every new item view.
 */
class HomeTabBannerAdapter(
    private val category: String,
    val pageIndex: Int
) : GameBannerAdapter() {

    /**
     * Read only when a click happens, so a callback assigned after binding still takes effect;
     * while it is null, a click launches the item directly instead.
     */
    var onItemClick: ((String) -> Unit)? = null

    /**
     * Mirrors the size of the items list from the base adapter, so it changes whenever that list
     * changes.
     */
    val pageCount: Int
        get() = items.size

    // More than one page scrolls endlessly; positions wrap around the item list
    override fun getItemCount(): Int {
        // With zero or one item the real count is returned, so an empty list shows nothing and a
        // single page cannot be scrolled.
        return if (pageCount <= 1) {
            pageCount
        } else {
            // Every bound position is reduced modulo pageCount in onBindViewHolder, so this large
            // count never indexes past the list.
            Int.MAX_VALUE
        }
    }

    /**
     * The style is read each time a holder is created, so holders made before a style change keep
     * their old layout until they are created again.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        val style = AppGlobals.instance.appearanceStyle
        val binding = when (style) {
            // DAY and every style other than NIGHT get the ZenvoDex layout; only NIGHT gets the
            // card layout.
            AppearanceStyle.DAY -> ZenvoDexBannerBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                .also { sizeItemView(it.root, parent, pageIndex) }
            AppearanceStyle.NIGHT -> CardBannerBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                .also { sizeItemView(it.root, parent, pageIndex) }
            else -> ZenvoDexBannerBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                .also { sizeItemView(it.root, parent, pageIndex) }
        }
        // Only the two bindings above can come out of the when, so anything that is not
        // ZenvoDexBannerBinding is a CardBannerBinding.
        return if (binding is ZenvoDexBannerBinding) ZenvoDexBannerViewHolder(binding) else CardBannerViewHolder(binding as CardBannerBinding)
    }

    /**
     * Wraps the position onto the item list; with 3 items, position 7 becomes index 7 % 3 = 1.
     * Holders of any other type are left unbound.
     */
    override fun onBindViewHolder(holder: BannerViewHolder, position: Int) {
        if (holder is ZenvoDexBannerViewHolder) {
            holder.bind(items[position % pageCount])
        } else if (holder is CardBannerViewHolder) {
            holder.bind(items[position % pageCount])
        }
    }

    inner class ZenvoDexBannerViewHolder(val binding: ZenvoDexBannerBinding) : BannerViewHolder(binding.root) {

        /**
         * Any exception is caught and printed, and the steps after the failing one are skipped for
         * this item.
         */
        override fun bind(item: HomeTabPageData) {
            try {
                // pageIndex is fixed per adapter, so all ZenvoDex holders of one adapter take the
                // same branch: info-text layout above page 1, icon-driven guidelines for pages 0
                // and 1.
                if (pageIndex > 1) {
                    setupGameInfoLayout(binding, item.gameFirm?.firmCode)
                } else {
                    bindZenvoDexIcon(
                        binding, GameConfigManager.ZenvoDexIconType.HOME,
                        item.gameFirm?.gameCateCode, item.gameFirm?.firmCode
                    )
                }

                // Hot state and background are set on every bind, so a recycled holder never keeps
                // the previous item's image or flag.
                binding.ivImage.apply {
                    setHot(GameStatusHelper.isHotFirm(item.gameFirm))
                    setBackgroundImage(this, item.gameFirm)
                }
                binding.vOfficialRecommendTag.apply {
                    setVisibility(if (GameStatusHelper.isOfficialRecommended(item.gameFirm)) View.VISIBLE else View.GONE)
                    // Refreshed after the visibility change, with certified always false here.
                    update(certified = false, datailTag = true)
                }

                // Certified and system-closed flags come from the same firm object as the other
                // tags.
                binding.vCertificationAndMaintainStatusTag.setStatus(
                    GameStatusHelper.isCertified(item.gameFirm),
                    GameStatusHelper.isFirmSysClosed(item.gameFirm)
                )
                // A new listener replaces the old one on each bind, so it always captures the
                // current item; a missing firm or firm code falls back to an empty string.
                binding.root.setOnClickListener { view ->
                    view.track()
                    if (onItemClick == null) {
                        view.context.launchZenvoDexFromHome(item)
                    } else {
                        onItemClick?.invoke(item.gameFirm?.firmCode ?: "")
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Moves the info text from its XML anchors to a bottom-centred spot: start, end and top
         * are cleared first, so no earlier constraint pulls against the new bottom anchor.
         */
        private fun setupGameInfoLayout(binding: ZenvoDexBannerBinding, firmCode: String?) {
            binding.ivGameBannerTitle.showView()
            // Cloning from the live layout keeps every other view's constraints, so only the info
            // text's constraints change.
            ConstraintSet().apply {
                clone(binding.clGameBannerLayout)
                clear(binding.tvGameBannerInfo.id, ConstraintSet.START)
                clear(binding.tvGameBannerInfo.id, ConstraintSet.END)
                clear(binding.tvGameBannerInfo.id, ConstraintSet.TOP)
                centerHorizontally(binding.tvGameBannerInfo.id, 0)
                // With density 2.75 the margin is 10 × 2.75 = 27.5, which rounds to 28 px; with
                // density 0.05 it is 0.5, which is raised to 1 px.
                connect(
                    binding.tvGameBannerInfo.id,
                    ConstraintSet.BOTTOM,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.BOTTOM,
                    // 10dp in px, at least 1px
                    (10 * DensityUtils.density).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
                )
                applyTo(binding.clGameBannerLayout)
            }
            // The text is set before the feature check, so it is present whether or not the views
            // are then hidden.
            binding.tvGameBannerInfo.text = ZenvoDexHelper.buildDebtMessage(binding.root.context, firmCode)
            // When features are hidden, both the info text and the button are hidden; otherwise
            // their visibility is left as it was.
            if (AppConfigManager.isFeaturesHiding()) {
                binding.tvGameBannerInfo.hideView()
                binding.ivGameBannerBtn.hideView()
            }
        }

        /**
         * Every call starts from a fixed state: info text, inner layout and left title gone, right
         * title shown, and the info text's top anchored below vGameBannerBottom.
         */
        private fun bindZenvoDexIcon(
            binding: ZenvoDexBannerBinding,
            type: GameConfigManager.ZenvoDexIconType,
            cateCode: String?,
            firmCode: String?
        ) {
            binding.tvGameBannerInfo.goneView()
            binding.clGameBannerLayout.goneView()
            binding.ivGameBannerTitle.goneView()
            binding.ivGameBannerTitleRight.showView()
            binding.setConstraints(binding.clGameBannerLayout)

            val iconName = GameConfigManager.getZenvoDexIconNameFromLocal(type, cateCode, firmCode)
            // Every branch, the else included, calls applyBannerLayout, so the reset anchor above
            // is always replaced by one on glGameBannerStart. For example, "qp_leg" gives start
            // 0.4118 and end 0.7217, and a name not listed gets 0.4412 and 0.6913.
            when (iconName) {
                "esport_esportsbull",
                "esport_apep" -> binding.applyBannerLayout(0.4412f, 0.6777f)
                "esport_sbes", "esport_tf" -> binding.applyBannerLayout(0.4412f, 0.2866f)
                "esport_dbesport" -> binding.applyBannerLayout(0.4412f, 0.6777f)
                "sp_sbty", "sp_imsb", "sp_virtualsports", "sp_xj188" -> binding.applyBannerLayout(0.4412f, 0.6913f)
                "sp_vplobby" -> binding.applyBannerLayout(0.4412f, 0.6899f)
                "sp_sbta", "sp_cmd", "sp_64" -> binding.applyBannerLayout(0.4412f, 0.6942f)
                "sp_61", "sp_cgsp", "sp_fb" -> binding.applyBannerLayout(0.4412f, 0.2754f)
                "sp_newug", "sp_ksbe", "sp_esportsbull" -> binding.applyBannerLayout(0.4412f, 0.2768f)
                "sp_cr" -> binding.applyBannerLayout(0.4412f, 0.2797f)
                "dj_wcf888", "dj_dk77", "dj_ds88" -> binding.applyBannerLayout(0.4412f, 0.6873f)
                "dj_sv128" -> binding.applyBannerLayout(0.4412f, 0.6928f)
                "dj_ws168" -> binding.applyBannerLayout(0.4412f, 0.6942f)
                "dj_ga28" -> binding.applyBannerLayout(0.4412f, 0.2884f)
                "dj_eg" -> binding.applyBannerLayout(0.4412f, 0.2884f)
                "dj_odin" -> binding.applyBannerLayout(0.4412f, 0.2875f)

                "by_jilifish_s", "by_jilifish", "by_ksby", "by_hunter", "by_fcfish",
                "by_dsfish", "by_splusfish" -> binding.applyBannerLayout(0.4412f, 0.2942f)
                "by_tpfish", "by_acewinfish" -> binding.applyBannerLayout(0.4412f, 0.7072f)
                "by_yl" -> binding.applyBannerLayout(0.4412f, 0.2913f)
                "by_7" -> binding.applyBannerLayout(0.4412f, 0.7116f)
                "by_65" -> binding.applyBannerLayout(0.4412f, 0.2942f)
                "by_66" -> binding.applyBannerLayout(0.4412f, 0.7072f)

                "sp_sportsbook", "sp_tf" -> binding.applyBannerLayout(0.4412f, 0.6913f)
                "qp_leg" -> binding.applyBannerLayout(0.4118f, 0.7217f)
                "qp_ksqp" -> binding.applyBannerLayout(0.4118f, 0.2783f)
                "qp_ky" -> binding.applyBannerLayout(0.4118f, 0.2638f)
                "qp_cgqp" -> binding.applyBannerLayout(0.4118f, 0.2736f)
                "qp_km" -> binding.applyBannerLayout(0.4412f, 0.2783f)
                "qp_kx" -> binding.applyBannerLayout(0.4118f, 0.277f)
                "qp_v8" -> binding.applyBannerLayout(0.4118f, 0.7217f)
                "qp_boleqp" -> binding.applyBannerLayout(0.4118f, 0.7275f)
                "qp_mp" -> binding.applyBannerLayout(0.4118f, 0.7261f)
                "qp_pokerq" -> binding.applyBannerLayout(0.4118f, 0.2884f)

                else -> binding.applyBannerLayout(0.4412f, 0.6913f)
            }
            // Runs after the guideline choice and uses the firm code, not the icon name.
            binding.tvGameBannerInfo.text = ZenvoDexHelper.buildDebtMessage(binding.root.context, firmCode)
            if (AppConfigManager.isFeaturesHiding()) {
                binding.tvGameBannerInfo.hideView()
                binding.ivGameBannerBtn.hideView()
            }
        }

        /**
         * Must run after the reset in bindZenvoDexIcon, since it overrides the anchor that the
         * reset just set.
         */
        private fun ZenvoDexBannerBinding.applyBannerLayout(startPercent: Float, endPercent: Float) {
            // Shows the left title that the reset hid, and re-anchors the info text's top to the
            // start guideline before moving the guidelines.
            ivGameBannerTitle.showView()
            setConstraints(clGameBannerLayout, true)
            setGuidelines(this, startPercent, endPercent)
        }

        /**
         * The start guideline is always moved; the end one moves only for a positive percent, and
         * every call in this holder passes one.
         */
        private fun setGuidelines(binding: ZenvoDexBannerBinding, startPercent: Float, endPercent: Float) {
            binding.glGameBannerStart.setGuidelinePercent(startPercent)
            if (endPercent > 0f)
                binding.glGameBannerEnd.setGuidelinePercent(endPercent)
        }

        /**
         * With the flag set, the info text's top hangs from the bottom of the start guideline;
         * with the default false it hangs from the bottom of vGameBannerBottom. The rest of the
         * layout is cloned and left unchanged.
         */
        private fun ZenvoDexBannerBinding.setConstraints(
            layout: ConstraintLayout,
            shouldClearFirmCode: Boolean = false
        ) {
            ConstraintSet().apply {
                clone(layout)
                if (shouldClearFirmCode) {
                    connect(tvGameBannerInfo.id, ConstraintSet.TOP, glGameBannerStart.id, ConstraintSet.BOTTOM)
                } else {
                    val bottom = vGameBannerBottom.id
                    connect(tvGameBannerInfo.id, ConstraintSet.TOP, bottom, ConstraintSet.BOTTOM)
                }
                applyTo(layout)
            }
        }
    }

    /**
     * Margins and text size are set once in init, while views that depend on the item are updated
     * on every bind.
     */
    inner class CardBannerViewHolder(val binding: CardBannerBinding) : BannerViewHolder(binding.root) {

        /**
         * With density 3 this gives top margins of 3 px, a right margin of 24 px and a 30 px text
         * size.
         */
        init {
            // dp values in px; values between 0 and 1px are rounded up to 1px
            binding.cvGameBannerLayout.setMargins(
                top = (1 * DensityUtils.density).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
            )
            binding.vCertificationAndMaintainStatusTag.setMargins(
                top = (1 * DensityUtils.density).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
            )
            binding.ivHot.setMargins(
                right = (8 * DensityUtils.density).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
            )
            // Sized in pixels from density, so the text does not scale with the user's font-size
            // setting.
            binding.tvGameBannerInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, 10 * DensityUtils.density)
        }

        /**
         * Takes the icon path no matter what pageIndex is, unlike the ZenvoDex holder. Exceptions
         * are caught and printed like there.
         */
        override fun bind(item: HomeTabPageData) {
            try {
                bindZenvoDexIcon(
                    binding, GameConfigManager.ZenvoDexIconType.HOME,
                    item.gameFirm?.gameCateCode, item.gameFirm?.firmCode
                )
                // Hot is shown by toggling ivHot, not by a setter on the image as in the ZenvoDex
                // holder.
                binding.ivHot.apply {
                    setVisibility(
                        if (GameStatusHelper.isHotFirm(item.gameFirm)) View.VISIBLE else View.GONE
                    )
                }
                binding.ivImage.apply {
                    setBackgroundImage(this, item.gameFirm)
                }
                binding.vOfficialRecommendTag.apply {
                    setVisibility(
                        if (GameStatusHelper.isOfficialRecommended(item.gameFirm))
                            View.VISIBLE
                        else
                            View.GONE
                    )
                    update(certified = false, datailTag = true)
                }
                binding.vCertificationAndMaintainStatusTag.setStatus(
                    GameStatusHelper.isCertified(item.gameFirm),
                    GameStatusHelper.isFirmSysClosed(item.gameFirm)
                )
                // Same click rule as the ZenvoDex holder: callback if set, otherwise launch; a
                // missing firm code falls back to an empty string.
                binding.root.setOnClickListener { view ->
                    view.track()
                    if (onItemClick == null) {
                        view.context.launchZenvoDexFromHome(item)
                    } else {
                        onItemClick?.invoke(item.gameFirm?.firmCode ?: "")
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Same reset as the ZenvoDex version, but the listed names only move guidelines and keep
         * the info text anchored below vGameBannerBottom, with the left title still gone.
         */
        private fun bindZenvoDexIcon(
            binding: CardBannerBinding,
            type: GameConfigManager.ZenvoDexIconType,
            cateCode: String?,
            firmCode: String?
        ) {
            binding.tvGameBannerInfo.goneView()
            binding.clGameBannerLayout.goneView()
            binding.ivGameBannerTitle.goneView()
            binding.ivGameBannerTitleRight.showView()
            binding.setConstraints(binding.clGameBannerLayout)
            val iconName = GameConfigManager.getZenvoDexIconNameFromLocal(type, cateCode, firmCode)
            // Grouped by name; for example, "dj_odin" gives start 0.46 and end 0.15, and both "qp"
            // groups give 0.46 and 0.2037.
            when (iconName) {
                "sp_cgsp",
                "sp_sportsbook",
                "sp_ksbe",
                "sp_sbta",
                "sp_sbty",
                "sp_tf",
                "sp_imsb",
                "sp_cmd",
                "sp_virtualsports",
                "sp_fb",
                "sp_vplobby",
                "sp_61",
                "sp_esportsbull",
                "sp_newug",
                "sp_64",
                "sp_cr"
                -> activeBannerLayout(0.46f, 0.8299f)

                "esport_esportsbull",
                "esport_tf"
                -> activeBannerLayout(0.46f, 0.7986f)
                "by_jilifish",
                "by_65",
                "by_66",
                "by_ksby",
                "by_fcfish",
                "by_tpfish",
                "by_yl",
                "by_acewinfish",
                "by_7"
                -> activeBannerLayout(0.46f, 0.8014f)

                "qp_mp",
                "qp_kx",
                "qp_km",
                "qp_v8"
                -> activeBannerLayout(0.46f, 0.2037f)

                "dj_sv128",
                "dj_ws168",
                "dj_wcf888",
                "dj_ds88",
                "dj_dk77",
                "dj_ga28",
                "dj_odin"
                -> activeBannerLayout(0.46f, 0.15f)

                "qp_ksqp",
                "qp_leg",
                "qp_ky",
                "qp_cgqp",
                "qp_boleqp"
                -> activeBannerLayout(0.46f, 0.2037f)

                else -> {
                    // Names not listed keep the XML guideline percents and hide both titles and
                    // the info text, including the right title the reset had just shown.
                    binding.ivGameBannerTitleRight.hideView()
                    binding.ivGameBannerTitle.hideView()
                    binding.tvGameBannerInfo.hideView()
                }
            }

            // The text is always set, even when the else branch has just hidden the view.
            binding.tvGameBannerInfo.text = ZenvoDexHelper.buildDebtMessage(binding.root.context, firmCode)

            // Only the info text is hidden here; this layout's button is not touched.
            if (AppConfigManager.isFeaturesHiding()) {
                binding.tvGameBannerInfo.hideView()
            }
        }

        /**
         * Works on the holder's own binding, not on a receiver, and moves the end guideline only
         * when its percent is positive.
         */
        private fun activeBannerLayout(startPercent: Float, endPercent: Float) {
            binding.glGameBannerStart.setGuidelinePercent(startPercent)
            if (endPercent > 0f)
                binding.glGameBannerEnd.setGuidelinePercent(endPercent)
        }

        /**
         * In the shown calls this is only used with the default flag, so the info text stays
         * anchored below vGameBannerBottom.
         */
        private fun CardBannerBinding.setConstraints(
            layout: ConstraintLayout,
            shouldClearFirmCode: Boolean = false
        ) {
            ConstraintSet().apply {
                clone(layout)
                if (shouldClearFirmCode) {
                    connect(tvGameBannerInfo.id, ConstraintSet.TOP, glGameBannerStart.id, ConstraintSet.BOTTOM)
                } else {
                    val bottom = vGameBannerBottom.id
                    connect(tvGameBannerInfo.id, ConstraintSet.TOP, bottom, ConstraintSet.BOTTOM)
                }
                applyTo(layout)
            }
        }
    }

    companion object
}
