/*
 * Shows a list of ZenvoDexOutput.ThirdDict entries as fixed-height cards in a RecyclerView and
 * reports taps through the onItemClick callback. setData replaces the whole backing list and
 * triggers a full rebind, and onBindViewHolder then hands each entry to its holder's bind. Each
 * holder sizes and styles its views once, when created, so bind only fills in per-entry content:
 * icon, name, category icon, maintenance badge and click listener. All fixed pixel sizes come from
 * dpToPx, which scales by DensityUtils.getDensity().
 */
package app.midedex

import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.graphics.toColorInt
import androidx.recyclerview.widget.RecyclerView
import app.chat.DensityUtils
import app.binding2.ItemZenvoDexBinding
import app.constants.ColorRes
import app.config.NavResIds
import app.coroutine.removeVersionSuffix
import app.coroutine.ViewLayoutUtils
import app.coroutine.load
import app.game.status.GameStatusHelper
import app.game.status.isUnderMaintenance
import f7.RoundedCornerTransform
import app.util.ClickTracker
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ZenvoDexOutput
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeFirstLevelMenuCategory
import kotlin.math.roundToInt

class ZenvoDexAdapter(
    private val onItemClick: (ZenvoDexOutput.ThirdDict) -> Unit
) : RecyclerView.Adapter<ZenvoDexAdapter.ZenvoDexViewHolder>() {

    /**
     * Changed only by setData, so getItemCount and onBindViewHolder always read the same contents.
     */
    private val items = mutableListOf<ZenvoDexOutput.ThirdDict>()

    inner class ZenvoDexViewHolder(
        val binding: ItemZenvoDexBinding
    ) : RecyclerView.ViewHolder(binding.root){
        // Runs once per holder, so styling that is the same for every row isn't rebuilt each time
        // a recycled holder is rebound.
        init {
            binding.root.apply {
                ViewLayoutUtils.updateSize(
                    this,
                    height = dpToPx(96F)
                )
                background = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    // Uses density times 8 without rounding, unlike dpToPx, so the radius may be
                    // fractional; for example, density 2.75 gives 22.0 px.
                    cornerRadius = DensityUtils.getDensity().times(8F)
                    setColor("#EFEFEF".toColorInt())
                    setStroke(dpToPx(1F), "#55C3FF".toColorInt())
                }
            }
            binding.ivGame.apply {
                ViewLayoutUtils.setSize(
                    this,
                    width = dpToPx(82F),
                    height = dpToPx(78F)
                )
                setPadding(dpToPx(6F), dpToPx(8F), dpToPx(6F), 0)
            }
            binding.tvName.apply {
                ViewLayoutUtils.updateMargins(
                    this, left = dpToPx(1F), right = dpToPx(1F)
                )
                // The size is given in raw pixels, so the system font scale setting does not
                // change it.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.getDensity().times(9F))
                setTextColor("#3B3636".toColorInt())
            }
            binding.ivCategory.apply {
                ViewLayoutUtils.updateMargins(
                    this, right = dpToPx(6F)
                )
                ViewLayoutUtils.setSize(
                    this, dpToPx(26F), dpToPx(26F)
                )
            }
            binding.viewDivider.apply {
                ViewLayoutUtils.setSize(
                    this, dpToPx(28F), dpToPx(28F)
                )
            }
            binding.bgView.apply {
                background = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    cornerRadius = DensityUtils.getDensity().times(8F)
                    setColor(context.resources.getColor(ColorRes.cardBackground))
                }
            }
        }

        fun bind(data: ZenvoDexOutput.ThirdDict) {
            binding.ivGame.load(
                url = GameConfigManager.getZenvoDexIconUrlWebp(
                    data.gameCategory, data.imageName, data.dictCode
                ),
                placeholder = NavResIds.gamePlaceholder,
                error = NavResIds.gamePlaceholder,
                transform = RoundedCornerTransform(dpToPx(4F))
            )
            binding.tvName.text = data.gameName
            // The file name uses firmCode with its version suffix removed; a null firmCode is
            // interpolated as the text null.
            binding.ivCategory.load(
                OnlineResourceManager.onlineRes(
                    group = "third/lobby",
                    file = "category_${data.firmCode?.let { it.removeVersionSuffix() }}_default"
                )
            )
            // Entries whose firmCode equals the lowercase name of the FAVORITE menu never show the
            // badge, even when under maintenance.
            binding.groupMaintainStatus.visibility =
                if (GameStatusHelper.isUnderMaintenance(data) && data.firmCode != HomeFirstLevelMenuCategory.GameMenu.FAVORITE.name.lowercase()) View.VISIBLE else View.GONE

            // The listener is set again on every bind, so a recycled holder reports its current
            // entry; taps are ignored while the holder has no adapter position.
            binding.root.setOnClickListener { view ->
                if (bindingAdapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                ClickTracker.track(view)
                onItemClick(data)
            }
        }
    }


    /**
     * attachToRoot is false because RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ZenvoDexViewHolder {
        return ZenvoDexViewHolder(
            ItemZenvoDexBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
        )
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ZenvoDexViewHolder, position: Int) {
        holder.bind(items[position])
    }

    /**
     * Copies the elements into the adapter's own list, so later changes to hotGames are not seen
     * until the next call.
     */
    fun setData(hotGames: List<ZenvoDexOutput.ThirdDict>) {
        items.clear()
        items.addAll(hotGames)
        notifyDataSetChanged()
    }

}

/** Converts [dp] to whole pixels, rounding, with any value between 0 and 1 pixel raised to 1. */
private fun dpToPx(dp: Float): Int {
    val px = DensityUtils.getDensity() * dp
    // Example: density 0.75 with 1 dp gives 0.75 px, raised to 1. Density 2.625 with 6 dp gives
    // 15.75, rounded to 16. A zero or negative result is only rounded.
    return (if (px > 0F && px < 1F) 1F else px).roundToInt()
}
