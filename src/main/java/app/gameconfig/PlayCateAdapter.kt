/*
 * A RecyclerView adapter that shows a row of selectable play names in one of two modes, each
 * backed by its own list. setVietnamData and setMegaData switch the mode, replace that mode's list
 * and redraw everything, so getItemCount and onBindViewHolder must read the list that matches the
 * current mode. A tap on a row records its position, refreshes the previously recorded row and
 * passes the tapped item to the callback for the current mode. Highlighting is worked out at bind
 * time from selectedSubPlay or selectedPlay, and only the two set methods change those.
 */
package app.gameconfig

import android.graphics.Typeface
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding2.ItemPlayBinding
import app.chat.DensityUtils
import app.coroutine.ImageLoader
import app.coroutine.ResourceUtils
import app.coroutine.ViewLayoutUtils
import app.util.ClickTracker
import callback.MegaClickListener
import org.sytavik.wbpalmstar.uex11818.base.data.local.entity.GardeLixConfigDetail
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.SystemSettingsManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.UserDataManager
import org.sytavik.wbpalmstar.uex11818.model.data.LiveGamePlayCateData
import org.sytavik.wbpalmstar.uex11818.model.data.LiveGamePlayData
import org.sytavik.wbpalmstar.uex11818.ui.game.vngame.NavGardeLixActivity
import kotlin.math.roundToInt

class PlayCateAdapter(
    private val categoryId: Int = 0,
    private val playCateCode: String = "",
    private val onMegaClick: MegaClickListener = MegaClickListener { _, _, _ -> },
    private val onVietnamClick: (GardeLixConfigDetail.SubPlayInfo) -> Unit = {}
) : RecyclerView.Adapter<PlayCateAdapter.PlayViewHolder>() {

    private val vietnamItems = mutableListOf<GardeLixConfigDetail.SubPlayInfo>()
    private val megaItems = mutableListOf<Pair<String, LiveGamePlayData>>()
    // Starts in VIETNAM mode with an empty list, so the adapter shows no rows until a set method
    // is called.
    private var mode = CateType.VIETNAM

    private var selectedCate: LiveGamePlayCateData? = null
    private var selectedPlay: LiveGamePlayData? = null
    private var selectedSubPlay: Pair<String, GardeLixConfigDetail.SubPlayInfo>? = null
    // Written on tap and by setMegaData, but read only as the old position to refresh on the next
    // tap, never to choose a highlight.
    private var selectedIndex = 0

    // An inner class, so its click handler can read and change the adapter's mode, lists and
    // selection fields.
    inner class PlayViewHolder(private val binding: ItemPlayBinding) :
        RecyclerView.ViewHolder(binding.root) {
        init {
            binding.tvName.run {
                ViewLayoutUtils.setSize(this, null, dpToPx(32))
                ViewLayoutUtils.setMargins(this, 0, dpToPx(8), dpToPx(8), 0)
                // The size is given in pixels as 13 times density, so on a density of 2.0 it is
                // 26px and the system font scale is not applied.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 13 * DensityUtils.density())
                DensityUtils.setMaxWidth(binding.tvName, 600)
                setOnClickListener { v ->
                    ClickTracker.track(v)
                    // Only the old row is refreshed here, and its highlight still comes from
                    // selectedSubPlay or selectedPlay.
                    val old = selectedIndex
                    selectedIndex = bindingAdapterPosition
                    notifyItemChanged(old)

                    when (this@PlayCateAdapter.mode) {
                        CateType.MEGA -> {
                            onMegaClick.invoke(
                                categoryId,
                                selectedCate,
                                megaItems.getOrNull(bindingAdapterPosition)?.second
                            )
                        }

                        CateType.VIETNAM -> {
                            // apply writes playCateCode into the stored list item itself before it
                            // is passed on, so the change stays on that object.
                            onVietnamClick(vietnamItems[bindingAdapterPosition].apply {
                                cateCode = playCateCode
                            })
                        }
                    }
                }
            }
            binding.ivHot.run {
                ViewLayoutUtils.setSize(this, dpToPx(20), dpToPx(20))
                // Negative dp values convert without clamping, so -6dp at density 2.0 becomes
                // -12px.
                ViewLayoutUtils.setMargins(this, 0, dpToPx(-6), dpToPx(-7), 0)
            }
            binding.ivNew.run {
                ViewLayoutUtils.setSize(this, dpToPx(28), dpToPx(22))
                ViewLayoutUtils.setMargins(this, 0, dpToPx(-6), dpToPx(-2), 0)
                // The badge image is loaded once per holder, and bindMega only toggles its
                // visibility.
                ImageLoader.load(this, OnlineResourceManager.staticSimplePlay("ic_new"))
            }
        }

        fun bindVietnam(subPlay: GardeLixConfigDetail.SubPlayInfo) {
            val tvName = binding.tvName
            val ivHot = binding.ivHot
            val ivNew = binding.ivNew
            val vBg = binding.vBg
            // Both sides are built as "cate-code" strings. For example, selectedSubPlay ("A", code
            // "x") gives "A-x" and matches only a row with playCateCode "A" and subPlayNameCode
            // "x". A null selectedSubPlay gives "null-null" through the string template.
            val selected =
                "${selectedSubPlay?.first}-${selectedSubPlay?.second?.subPlayNameCode}" == "${playCateCode}-${subPlay.subPlayNameCode}"
            // The background always uses the skin accent colour, and only its alpha separates a
            // selected row (0.08) from an unselected one (0.02).
            vBg.alpha = if (selected) 0.08f else 0.02f
            ResourceUtils.setBackgroundColorRes(vBg, "skinAccent${SystemSettingsManager.getSkinStyle()}")
            tvName.isSelected = selected
            tvName.setTypeface(null, if (selected) Typeface.BOLD else Typeface.NORMAL)
            ResourceUtils.setTextColorRes(
                tvName,
                if (selected) "skinAccent${SystemSettingsManager.getSkinStyle()}" else "vn_game_bottom_text_deep_gray_blue"
            )
            tvName.text = subPlay.subPlayNameForDisplay
            ivHot.visibility = if (subPlay.isHot == true) View.VISIBLE else View.GONE
            ivNew.visibility = View.GONE
        }

        fun bindMega(play: Pair<String, LiveGamePlayData>) {
            val tvName = binding.tvName
            val ivHot = binding.ivHot
            val ivNew = binding.ivNew
            val vBg = binding.vBg
            // Selection is tested with ==, so it relies on LiveGamePlayData's equals.
            val selected = play.second == selectedPlay
            vBg.alpha = if (selected) 0.08f else 0.02f
            ResourceUtils.setBackgroundColorRes(vBg, "skinAccent${SystemSettingsManager.getSkinStyle()}")
            tvName.isSelected = selected
            tvName.setTypeface(null, if (selected) Typeface.BOLD else Typeface.NORMAL)
            ResourceUtils.setTextColorRes(
                tvName,
                if (selected) "skinAccent${SystemSettingsManager.getSkinStyle()}" else "vn_game_bottom_text_deep_gray_blue"
            )
            // The name falls back in order: name, then the string resource looked up by title,
            // then title itself, then the pair's first value. For example, a blank name with title
            // "t" and no resource for it shows "t".
            var name = play.second.name
            if (name.isBlank()) {
                name = ResourceUtils.getStringResource(tvName.context, play.second.title) ?: ""
            }
            if (name.isBlank()) {
                name = play.second.title
            }
            tvName.text = name.ifBlank { play.first }
            ivHot.visibility = View.GONE
            // The badge shows while the device clock, shifted by UserDataManager.diffTime, is
            // still before the new-badge cutoff.
            ivNew.visibility =
                if (System.currentTimeMillis() - UserDataManager.diffTime < NavGardeLixActivity.getCutoffMillis()) View.VISIBLE else View.GONE
        }
    }

    override fun getItemCount(): Int {
        return when (mode) {
            CateType.VIETNAM -> vietnamItems.size
            CateType.MEGA -> megaItems.size
        }
    }

    override fun onBindViewHolder(holder: PlayViewHolder, position: Int) {
        when (mode) {
            CateType.VIETNAM -> holder.bindVietnam(vietnamItems[position])
            CateType.MEGA -> holder.bindMega(megaItems[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlayViewHolder {
        val binding = ItemPlayBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return PlayViewHolder(binding)
    }

    fun setVietnamData(
        selectedSubPlay: Pair<String, GardeLixConfigDetail.SubPlayInfo>?,
        data: List<GardeLixConfigDetail.SubPlayInfo>
    ) {
        mode = CateType.VIETNAM
        this.selectedSubPlay = selectedSubPlay
        vietnamItems.clear()
        vietnamItems.addAll(data)
        // A full refresh is used because switching mode can change both the row count and the kind
        // of item in each row.
        notifyDataSetChanged()
    }

    fun setMegaData(
        selectedCate: LiveGamePlayCateData?,
        selectedPlay: LiveGamePlayData?,
        data: List<Pair<String, LiveGamePlayData>>
    ) {
        mode = CateType.MEGA
        this.selectedCate = selectedCate
        this.selectedPlay = selectedPlay
        // When selectedPlay is null, selectedIndex keeps its previous value.
        if (selectedPlay != null) {
            // The index comes from selectedCate.plays, not from data, so it may not match the row
            // position. indexOf gives -1 when the play is absent, and a null category gives 0.
            selectedIndex = selectedCate?.plays?.indexOf(selectedPlay) ?: 0
        }
        megaItems.clear()
        megaItems.addAll(data)
        notifyDataSetChanged()
    }

    // Converts dp to px; positive values below one pixel still yield one pixel.
    private fun dpToPx(dp: Int): Int {
        val px = dp * DensityUtils.density()
        // At density 3.0, 8dp becomes 24px. At density 0.75, 1dp becomes 0.75px and is raised to
        // 1, while 0dp stays 0.
        return (if (px > 0f && px < 1f) 1f else px).roundToInt()
    }
}
