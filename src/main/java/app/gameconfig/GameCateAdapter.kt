/*
 * Shows a list of category rows in one of two modes, either the "Vietnam" config groups or the
 * "Mega" play categories. Each row has a title and a nested RecyclerView of plays. showVietnam or
 * showMega picks the mode, stores the current selection and replaces that mode's list, then
 * redraws everything. getItemCount and onBindViewHolder read only the list for the current mode;
 * the other list keeps its old contents. On every bind a row builds a fresh PlayCateAdapter, hands
 * it the click callback and the stored selection, and lets that adapter handle the taps.
 */
package app.gameconfig

import android.annotation.SuppressLint
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding2.ItemGameCateBinding
import app.callback.MegaClickListener
import app.chat.DensityUtils
import app.coroutine.ResourceUtils
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.SystemSettingsManager
import org.sytavik.wbpalmstar.uex11818.model.data.LiveGamePlayCateData
import org.sytavik.wbpalmstar.uex11818.model.data.LiveGamePlayData

class GameCateAdapter(
    private val onVietnamClick: (Pair<CheckedGameConfigDetail, List<GameCateGroup>>) -> Unit,
    private val onMegaClick: MegaClickListener
) : RecyclerView.Adapter<GameCateAdapter.CateViewHolder>() {

    /**
     * Each entry pairs a checked config detail with its groups; these groups become the row's
     * nested plays.
     */
    private val vietnamItems = mutableListOf<Pair<CheckedGameConfigDetail, List<GameCateGroup>>>()

    private val megaItems = mutableListOf<LiveGamePlayCateData>()

    /**
     * Decides which list and which bind path are used; only showMega and showVietnam change it.
     */
    private var cateType: CateType = CateType.VIETNAM

    /**
     * Selection handed to every Mega row's PlayCateAdapter; it is replaced on each showMega call.
     */
    private var selectedMega: LiveGamePlayData? = null

    /**
     * Selection handed to every Vietnam row's PlayCateAdapter; it is replaced on each showVietnam
     * call.
     */
    private var selectedCate: Pair<CheckedGameConfigDetail, List<GameCateGroup>>? = null

    @SuppressLint("NotifyDataSetChanged")
    fun showMega(
        mega: LiveGamePlayData?,
        items: List<LiveGamePlayCateData>
    ) {
        // The mode must be set before notifyDataSetChanged, because the redraw reads cateType to
        // choose the list and the count.
        cateType = CateType.MEGA
        selectedMega = mega
        megaItems.clear()
        megaItems.addAll(items)
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun showVietnam(
        selected: Pair<CheckedGameConfigDetail, List<GameCateGroup>>?,
        items: List<Pair<CheckedGameConfigDetail, List<GameCateGroup>>>
    ) {
        cateType = CateType.VIETNAM
        selectedCate = selected
        vietnamItems.clear()
        vietnamItems.addAll(items)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return when (cateType) {
            CateType.VIETNAM -> {
                vietnamItems.size
            }

            CateType.MEGA -> {
                megaItems.size
            }
        }
    }

    override fun onBindViewHolder(holder: CateViewHolder, position: Int) {
        when (cateType) {
            CateType.VIETNAM -> {
                holder.bindVietnam(vietnamItems[position])
            }

            CateType.MEGA -> {
                holder.bindMega(position, megaItems[position])
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CateViewHolder {
        val binding =
            ItemGameCateBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return CateViewHolder(binding)
    }

    /**
     * Declared inner so bind calls can reach the adapter's lists, selections and callbacks.
     */
    inner class CateViewHolder(val binding: ItemGameCateBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * Text styling is applied once, when the holder is created, not on each bind; the skin
         * colour is read at that moment.
         */
        init {
            binding.tvName.run {
                DensityUtils.setFontWeight(this, 600)
                ResourceUtils.setTextColorByName(
                    this,
                    "skinAccent${SystemSettingsManager.getSkinStyle()}"
                )
                // Size is 14 scaled by density, given in raw pixels; at density 2.0 that is 28 px.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 14 * DensityUtils.density())
            }
        }

        fun bindMega(position: Int, item: LiveGamePlayCateData) {
            binding.tvName.run {
                text = ResourceUtils.getStringByName(context, item.uniqueId)
            }
            binding.rvPlays.run {
                // A new nested adapter is built on each bind, and the row's position becomes its
                // categoryId.
                this.adapter = PlayCateAdapter(
                    onMegaClick = onMegaClick,
                    categoryId = position
                ).also {
                    // megaItems[position] is the same entry as item; each play is paired with the
                    // category's resolved name, and a missing string gives "".
                    it.setMegaData(
                        megaItems[position],
                        selectedMega,
                        item.plays.map { p ->
                            Pair(
                                ResourceUtils.getStringByName(binding.root.context, item.uniqueId) ?: "",
                                p
                            )
                        })
                }
            }
        }

        fun bindVietnam(item: Pair<CheckedGameConfigDetail, List<GameCateGroup>>) {
            val cateNameCode = item.first.gameConfigDetail?.cateNameCode
            // A null category code is passed on as "", both for the full name lookup and for
            // playCateCode.
            val cateName = GameConfigManager.getFullCateName(cateNameCode ?: "")
            binding.tvName.text = cateName
            binding.rvPlays.run {
                this.adapter = PlayCateAdapter(
                    onVietnamClick = onVietnamClick,
                    playCateCode = cateNameCode ?: ""
                ).also {
                    it.setVietnamData(selectedCate, item.second)
                }
            }
        }
    }
}
