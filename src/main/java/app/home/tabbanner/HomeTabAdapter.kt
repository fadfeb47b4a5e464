/*
 * Supplies the home tab's banner cells and picks a night or day layout from the app's appearance
 * style when each holder is created. onCreateViewHolder inflates the matching binding through the
 * companion helpers, which also size the item view. onBindViewHolder maps the adapter position
 * onto the item list with a modulo and hands the item to the holder's bind. Each holder fills its
 * hot mark, background, recommendation tag, certification tag and info text, and makes the cell
 * clickable only while GameConfigManager.lastGameCode is non-empty.
 */
package app.home.tabbanner

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding2.DayBannerBinding
import app.binding2.NightBannerBinding
import app.chat.DensityUtils
import app.core.AppGlobals
import app.core.NavRoutes
import app.coroutine.updateMargins
import app.game.status.GameStatusHelper
import math.MathUtils
import app.util.ClickTracker
import app.util.launchZenvoDexFromHome
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.model.data.AppearanceStyle
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeTabPageData

// Scales a value by the screen density; for whole-number types, values between 0 and 1 become 1.
private inline fun <reified T : Number> Number.dp(): T {
    val px = toFloat() * DensityUtils.density()
    return when (T::class) {
        Float::class -> px as T
        Double::class -> px.toDouble() as T
        // A density of 0.5 turns 1 into 0.5, which becomes 1 instead of rounding. Zero and
        // negative results skip the clamp because the check needs px > 0.
        Int::class -> MathUtils.roundToInt(if (px > 0f && px < 1f) 1f else px) as T
        Long::class -> MathUtils.roundToLong(if (px > 0f && px < 1f) 1f else px) as T
        else -> throw IllegalStateException("Type not supported")
    }
}

class HomeTabAdapter : GameBannerAdapter() {

    /**
     * Day-style cell. It marks a hot game on the image itself instead of using a separate hot
     * view.
     */
    inner class DayViewHolder(val binding: DayBannerBinding) :
        BannerViewHolder(binding.root) {

        override fun bind(data: HomeTabPageData) {
            try {
                val gameFirm = data.gameFirm
                binding.ivImage.apply {
                    setHot(GameStatusHelper.isHotFirm(gameFirm))
                }
                setBackgroundImage(binding.ivImage, gameFirm)
                binding.vOfficialRecommend.apply {
                    visibility =
                        if (GameStatusHelper.isOfficialRecommended(data.gameFirm)) View.VISIBLE else View.GONE
                    applyStyle(
                        showOnlyOfficialRecommend = false,
                        currentSelectingModel = true
                    )
                }
                bindCertification(binding.vCertificationAndMaintainStatusTag, binding.root, gameFirm)
                // The info text uses clGameBannerLayout as its container, while the night cell
                // passes its root.
                bindInfo(binding.tvGameBannerInfo, binding.clGameBannerLayout, data, fontSize = NavRoutes.customStyleManager.fontSize(), color = NavRoutes.customStyleManager.textColor())

                // The listener is cleared when it is not set so that a recycled holder does not
                // keep the previous item's click action.
                if (GameConfigManager.lastGameCode.isNotEmpty()) {
                    binding.root.setOnClickListener { openGame(data, it) }
                } else {
                    binding.root.setOnClickListener(null)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        private fun openGame(item: HomeTabPageData, view: View) {
            // The click is recorded before the launch, using the clicked view's context.
            ClickTracker.track(view)
            launchZenvoDexFromHome(view.context, item)
        }
    }

    /**
     * Night-style cell. It shows or hides a separate ivHot view instead of calling setHot on the
     * image.
     */
    inner class NightViewHolder(val binding: NightBannerBinding) :
        BannerViewHolder(binding.root) {

        /**
         * These margins and the text size run once per holder rather than on every bind, because
         * they do not depend on the item.
         */
        init {
            binding.cvGameBannerLayout.updateMargins(
                top = 1.dp<Int>()
            )
            binding.vCertificationAndMaintainStatusTag.updateMargins(
                top = 1.dp<Int>()
            )
            binding.ivHot.updateMargins(
                right = 8.dp<Int>()
            )
            // The size is given in pixels, so the 10 dp value is converted with the local dp
            // helper first.
            binding.tvGameBannerInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, 10.dp<Float>())
        }

        override fun bind(data: HomeTabPageData) {
            try {
                val gameFirm = data.gameFirm
                binding.ivHot.apply {
                    visibility =
                        if (GameStatusHelper.isHotFirm(data.gameFirm)) View.VISIBLE else View.GONE
                }
                setBackgroundImage(binding.ivImage, gameFirm)
                binding.vOfficialRecommend.apply {
                    visibility =
                        if (GameStatusHelper.isOfficialRecommended(data.gameFirm)) View.VISIBLE else View.GONE
                    applyStyle(
                        showOnlyOfficialRecommend = false,
                        currentSelectingModel = true
                    )
                }
                bindCertification(binding.vCertificationAndMaintainStatusTag, binding.root, gameFirm)
                bindInfo(binding.tvGameBannerInfo, binding.root, data, fontSize = NavRoutes.customStyleManager.fontSize(), color = NavRoutes.customStyleManager.textColor())

                if (GameConfigManager.lastGameCode.isNotEmpty()) {
                    binding.root.setOnClickListener { openGame(data, it) }
                } else {
                    binding.root.setOnClickListener(null)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        private fun openGame(item: HomeTabPageData, view: View) {
            ClickTracker.track(view)
            launchZenvoDexFromHome(view.context, item)
        }
    }

    /**
     * viewType is ignored. The style is read when each holder is created, so holders made before a
     * style change keep their old layout. Any style other than NIGHT gets the day layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {

        val binding = when (AppGlobals.instance.appearanceStyle) {
            AppearanceStyle.NIGHT -> {
                inflateNightBinding(parent, this).let { NightViewHolder(it) }
            }

            AppearanceStyle.DAY -> {
                inflateDayBinding(parent, this).let { DayViewHolder(it) }
            }

            else -> inflateDayBinding(parent, this).let { DayViewHolder(it) }
        }
        return binding
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as BannerViewHolder
        bindItem(holder, position)
    }

    /**
     * The modulo wraps larger adapter positions back into the list. For example, position 7 with 3
     * items binds item 1. The list must not be empty, or the modulo divides by zero.
     */
    fun bindItem(holder: BannerViewHolder, position: Int) {
        val realPosition = position % items.size

        val item = items[realPosition]

        holder.bind(item)
    }

    companion object {
        /**
         * The binding is inflated with attachToRoot false so RecyclerView attaches it itself. By
         * default widthDivider is 2 and is passed to sizeItemView with the parent.
         */
        fun inflateDayBinding(
            parent: ViewGroup,
            adapter: HomeTabAdapter,
            widthDivider: Int = 2
        ): DayBannerBinding {
            val binding = DayBannerBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            val itemView = binding.root
            adapter.sizeItemView(itemView, parent, widthDivider)
            return binding
        }

        fun inflateNightBinding(
            parent: ViewGroup,
            adapter: HomeTabAdapter,
            widthDivider: Int = 2
        ): NightBannerBinding {
            val binding =
                NightBannerBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            val itemView = binding.root
            adapter.sizeItemView(itemView, parent, widthDivider)
            return binding
        }
    }
}
