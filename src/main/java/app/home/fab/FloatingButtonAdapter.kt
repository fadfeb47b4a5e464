/*
 * Feeds a horizontal-style RecyclerView of floating buttons from a list of FabEntity, reporting
 * Int.MAX_VALUE positions when there is more than one entry so the list can scroll without end.
 * Each bound position is folded back onto a real entry with a modulo of count. The inner view
 * holder reads the adapter's items and count directly, so setItems must fill them before any
 * binding. For each entry it shows either a static image in ivIcon or an animated sprite in
 * spriteView, chosen by the entry's type and AppGlobals.channelName.
 */
package app.home.fab

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemFabBinding
import app.chat.toDP
import app.core.AppGlobals
import app.coroutine.loadImage
import app.coroutine.resizeView
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addLanguageCode
import org.sytavik.wbpalmstar.uex11818.base.ui.common.component.floating_button.HomeCombineFAB

class FloatingButtonAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds its own copy of the entries; setItems clears and refills it rather than keeping the
     * caller's list.
     */
    internal val items: ArrayList<HomeCombineFAB.FabEntity> = arrayListOf()
    /**
     * Mirrors items.size after setItems and serves as the modulo divisor in bind; zero means
     * nothing is drawn.
     */
    var count = 0

    fun setItems(items: List<HomeCombineFAB.FabEntity>) {
        this.count = items.size
        this.items.clear()
        this.items.addAll(items)
    }

    /**
     * Returns null instead of throwing when the position is past the end.
     */
    fun getItem(position: Int): HomeCombineFAB.FabEntity? {
        return items.elementAtOrNull(position)
    }

    // With more than one item the list loops endlessly.
    override fun getItemCount() = if (items.size > 1) Int.MAX_VALUE else count

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // With an empty list nothing is bound, and with exactly one entry getItemCount reports
        // count, which is 1.
        if (count == 0) return
        if (holder is ButtonViewHolder) {
            holder.bind(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ButtonViewHolder(
            ItemFabBinding.inflate(LayoutInflater.from(parent.context), parent, false),
            parent
        )
    }


    inner class ButtonViewHolder(
        private val binding: ItemFabBinding,
        private val parent: ViewGroup
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(position: Int) {
            // Without this guard, position % count would throw ArithmeticException on an empty
            // list.
            if (count == 0) return
            // With three entries, position 7 gives 7 % 3 = 1, so the second entry is shown.
            getItem(position % count)?.let { entity ->
                if (entity.type is HomeCombineFAB.FabType.CustomOutWebType) {
                    // Every branch sets both views' visibility because holders are recycled and
                    // may still show the previous entry's view.
                    binding.spriteView.visibility = View.GONE
                    binding.ivIcon.visibility = View.VISIBLE
                    binding.ivIcon.background = null
                    // A non-empty remote iconPath wins, and localRes is only the fallback.
                    if (entity.iconPath.isNotEmpty()) {
                        binding.ivIcon.loadImage(entity.iconPath)
                    } else {
                        binding.ivIcon.loadImage(entity.localRes)
                    }
                } else if (entity.type == HomeCombineFAB.FabType.CskhType && AppGlobals.channelName == "vnmu") {
                    binding.spriteView.visibility = View.GONE
                    binding.ivIcon.visibility = View.VISIBLE
                    binding.ivIcon.background = null
                    binding.ivIcon.loadImage(
                        OnlineResourceManager.staticFloatingButton("${AppGlobals.channelName}_icon_cskh", "home/custom")
                    )
                } else if (entity.type == HomeCombineFAB.FabType.CskhType && AppGlobals.channelName == "vnsxv3") {
                    binding.spriteView.visibility = View.GONE
                    binding.ivIcon.visibility = View.VISIBLE
                    binding.ivIcon.background = null
                    binding.ivIcon.loadImage(
                        OnlineResourceManager.staticFloatingButton("${AppGlobals.channelName}_icon_cskh", "home/custom", "webp")
                    )
                } else if (entity.type == HomeCombineFAB.FabType.QuickDepositType && AppGlobals.channelName == "vnsxv3") {
                    binding.spriteView.visibility = View.GONE
                    binding.ivIcon.visibility = View.VISIBLE
                    binding.ivIcon.background = null
                    binding.ivIcon.loadImage(
                        OnlineResourceManager.staticFloatingButton("${AppGlobals.channelName}_icon_quick_deposit", "home/custom", "webp")
                    )
                } else if (entity.type == HomeCombineFAB.FabType.QuestType) {
                    binding.spriteView.visibility = View.GONE
                    binding.ivIcon.visibility = View.VISIBLE
                    binding.ivIcon.background = null
                    binding.ivIcon.loadImage(
                        OnlineResourceManager.staticFloatingButton("${AppGlobals.channelName}_icon_task_center", "home/custom", "webp")
                    )
                } else if (entity.type == HomeCombineFAB.FabType.MiniGameType) {
                    binding.spriteView.visibility = View.GONE
                    binding.ivIcon.visibility = View.VISIBLE
                    binding.ivIcon.background = null
                    // The GIF name gets the language code appended, so each language loads its own
                    // image.
                    binding.ivIcon.loadImage(
                        OnlineResourceManager.staticImgUrl("icon_game_entrance".addLanguageCode(), "gif")
                    )
                } else {
                    binding.ivIcon.visibility = View.GONE
                    binding.spriteView.visibility = View.VISIBLE
                    // Types not listed here, including CustomOutWebType which is handled earlier,
                    // attach no sprite manager.
                    when (entity.type) {
                        is HomeCombineFAB.FabType.CskhType -> {
                            binding.spriteView.attachManager(HomeCombineFAB.cskhSpriteManager())
                        }
                        is HomeCombineFAB.FabType.RouletteType -> {
                            binding.spriteView.attachManager(HomeCombineFAB.rouletteSpriteManager())
                        }
                        is HomeCombineFAB.FabType.QuickDepositType -> {
                            binding.spriteView.attachManager(HomeCombineFAB.quickDepositSpriteManager())
                        }
                        else -> {}
                    }
                }
            }
        }

        init {
            with(binding) {
                // Both views get the same fixed 54 dp square at creation, so switching which one
                // is visible keeps the button's size unchanged.
                ivIcon.resizeView(54f.toDP<Int>(), 54f.toDP<Int>())
                spriteView.resizeView(54f.toDP<Int>(), 54f.toDP<Int>())
            }
        }

    }
}
